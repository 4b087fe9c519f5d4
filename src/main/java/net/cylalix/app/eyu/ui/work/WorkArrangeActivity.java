/*
 * Shows a menu of homework-arranging tiles and sends the teacher to the matching screen. initView
 * binds each tile to its own listener, and three of them start WorkChooseCourseActivity with an
 * integer "type" extra before finishing this screen. A touch listener on the content root closes
 * the screen on a downward swipe. Shared fields carry the press position and the latest move
 * position between touch events.
 */
package net.cylalix.app.eyu.ui.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.HeadCode;

public class WorkArrangeActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * Touch coordinates in pixels: mPosX and mPosY are set on ACTION_DOWN, mCurPosX and mCurPosY
	 * on each ACTION_MOVE, and onTouch compares the Y values on ACTION_UP.
	 */
	private float mPosX, mPosY, mCurPosX, mCurPosY;

	private RelativeLayout mPreviewLayout;
	private RelativeLayout mAfterLayout;
	private RelativeLayout mTongbuLayout;
	private RelativeLayout mTestLayout;
	private RelativeLayout mAnwserSheet;

	private ImageView mCloseImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arrange_list_view);
		// Listening on the content root lets touches that no child view consumes reach onTouch, so
		// a swipe on empty space can close the screen.
		findViewById(android.R.id.content).setOnTouchListener(this);
		initView();
	}

	private void initView() {
		mPreviewLayout = (RelativeLayout) findViewById(R.id.homework_preview_root);
		mAfterLayout = (RelativeLayout) findViewById(R.id.homework_after_root);
		mTongbuLayout = (RelativeLayout) findViewById(R.id.homework_tongbu_root);
		mTestLayout = (RelativeLayout) findViewById(R.id.homework_test_root);
		mAnwserSheet = (RelativeLayout) findViewById(R.id.answer_sheet_root);
		// The answer-sheet tile is made visible only when this HeadCode constant equals
		// "zhangjiakou"; otherwise it keeps the visibility set in the layout.
		if("zhangjiakou".equals(HeadCode.HEADCODE_NINGXIA)){
			mAnwserSheet.setVisibility(View.VISIBLE);
		}
		mPreviewLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(WorkArrangeActivity.this,
						WorkChooseCourseActivity.class);
				// The type extra tells WorkChooseCourseActivity which flow to run: 1 here, 2 for
				// the test tile and 3 for the answer-sheet tile.
				intent.putExtra("type", 1);
				startActivity(intent);
				// Finishing after the start takes this menu off the back stack, so Back from the
				// next screen does not return here.
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		mAfterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(WorkArrangeActivity.this,
						WorkIndependentCreateWorkActivity.class);
				startActivity(intent);
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		mTongbuLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// This tile only records the click for analytics and opens nothing.
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		mTestLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(WorkArrangeActivity.this,
						WorkChooseCourseActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		mAnwserSheet.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(WorkArrangeActivity.this,
						WorkChooseCourseActivity.class);
				intent.putExtra("type", 3);
				startActivity(intent);
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});


		mCloseImg = (ImageView) findViewById(R.id.close_icon);
		mCloseImg.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPosX = event.getX();
			mPosY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mCurPosX = event.getX();
			mCurPosY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Only vertical travel counts: a press at y=100 and a last move at y=140 give 40,
			// which is positive and over 25, so the screen closes; a travel of 20, or any upward
			// drag, leaves it open.
			if (mCurPosY - mPosY > 0 && (Math.abs(mCurPosY - mPosY) > 25)) // 下滑
			{
				finish();
			} else if (mCurPosY - mPosY < 0
					&& (Math.abs(mCurPosY - mPosY) > 25)) {

			}
			break;
		default:
			break;
		}
		// Returning true for every action, ACTION_DOWN included, is what makes the system deliver
		// the later MOVE and UP events of the same gesture to this listener.
		return true;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// The activity-level listener only forwards the view to analytics; each tile uses its own
		// anonymous listener instead.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

}
