package net.cylalix.app.eyu;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.utils.productFlavorsStringAction;

/**
 * The app's start, named in the manifest. The gallery reads the signed-in user from here.
 */
public class EyuApplication extends Application {
    public static EyuApplication I;

    private JyUser jyUser;

    @Override
    public void onCreate() {
        super.onCreate();
        I = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        productFlavorsStringAction.init();
    }

    public JyUser getJyUser() {
        return jyUser;
    }

    /**
     * Sign-in is a service outside this code: it hands the signed-in user in here.
     */
    public void setJyUser(JyUser jyUser) {
        this.jyUser = jyUser;
    }
}
