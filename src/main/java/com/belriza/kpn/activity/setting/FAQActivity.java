/*
 * Shows four fixed questions whose answers expand and collapse when their titles are tapped.
 * onCreate wires each title to this listener and keeps the matching answer view and arrow icon in
 * fields. onClick maps the tapped title to its pair and hands the pair to one toggle helper. Each
 * question toggles on its own, so any number of answers can be open at once.
 */
package com.belriza.kpn.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;

public class FAQActivity extends BaseActivity implements OnClickListener {

	/**
	 * These are the answer bodies, numbered to match the title ids question_1 to question_4.
	 */
	private View content1;
	private View content2;
	private View content3;
	private View content4;

	/**
	 * Each arrow icon points up while its answer is open and down while it is closed.
	 */
	private ImageView arrow1;
	private ImageView arrow2;
	private ImageView arrow3;
	private ImageView arrow4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addContentView(R.layout.activity_faq);
		addTitleView(true, null, getString(R.string.faq_title));

		findViewById(R.id.question_1_title).setOnClickListener(this);
		findViewById(R.id.question_2_title).setOnClickListener(this);
		findViewById(R.id.question_3_title).setOnClickListener(this);
		findViewById(R.id.question_4_title).setOnClickListener(this);

		content1 = findViewById(R.id.question_1_content);
		content2 = findViewById(R.id.question_2_content);
		content3 = findViewById(R.id.question_3_content);
		content4 = findViewById(R.id.question_4_content);

		arrow1 = (ImageView) findViewById(R.id.question_1_arrow);
		arrow2 = (ImageView) findViewById(R.id.question_2_arrow);
		arrow3 = (ImageView) findViewById(R.id.question_3_arrow);
		arrow4 = (ImageView) findViewById(R.id.question_4_arrow);
	}

	/**
	 * The toggle tests only for GONE. A GONE view becomes VISIBLE with an up arrow; any other
	 * state, including INVISIBLE, becomes GONE with a down arrow. Starting from GONE, two taps
	 * bring the view back to GONE.
	 */
	private void setViewVisibility(View content, ImageView arrow) {

		if (content.getVisibility() == View.GONE) {
			content.setVisibility(View.VISIBLE);
			arrow.setImageResource(R.drawable.faq_arrow_up);
		} else {
			content.setVisibility(View.GONE);
			arrow.setImageResource(R.drawable.faq_arrow_down);
		}

	}

	@Override
	public void onClick(View v) {
		// Ids other than the four titles fall through the switch and do nothing.
		switch (v.getId()) {
		case R.id.question_1_title:
			setViewVisibility(content1, arrow1);
			break;

		case R.id.question_2_title:
			setViewVisibility(content2, arrow2);
			break;

		case R.id.question_3_title:
			setViewVisibility(content3, arrow3);
			break;

		case R.id.question_4_title:
			setViewVisibility(content4, arrow4);
			break;
		}
	}

}
