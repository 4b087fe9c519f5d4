package net.cylalix.app.eyu.ui.work;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Course choice for a new homework; its "type" extra says which arrange entry opened it. Its
 * content is outside this code.
 */
public class WorkChooseCourseActivity extends BaseActivity {
}
