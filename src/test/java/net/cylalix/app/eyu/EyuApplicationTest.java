/*
 * Checks under Robolectric that starting the application sets its static instance, initialises the
 * image loader and picks this flavour's values.
 */
package net.cylalix.app.eyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.productFlavorsStringAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EyuApplicationTest {

    @Test
    public void startPicksThisFlavoursValues() {
        assertEquals(RuntimeEnvironment.getApplication(), EyuApplication.I);
        assertTrue(ImageLoader.getInstance().isInited());
        // The share image must end with the zhangjiakou logo name, matching this build's flavour
        // code.
        assertTrue(productFlavorsStringAction.shareImageurl.endsWith("/zhangjiakouLogo.png"));
        // The sound address must not contain that host, so it has to be built from
        // HttpActions.BASE.
        assertFalse(HttpActions.SOUND.contains("203.0.113.14"));
    }
}
