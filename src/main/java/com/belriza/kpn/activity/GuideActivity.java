/*
 * Shows a swipeable introduction of five full-screen images. Each page is inflated from guide_item
 * with its own row of five indicator dots, and only the dot at that page's index is bright. Only
 * the final page shows the enter button. Tapping it records the guide through the app preference,
 * opens NewMainActivity and finishes this activity.
 */
package com.belriza.kpn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.adapter.ViewPagerAdapter;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{
	
	private ViewPager viewPager;
	private ViewPagerAdapter pagerAdapter;
	private Button btnEnter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_guide);
		hideTitleBar();
		initView();
		initIndicatorLayout();
	}
	
	private void initView(){
		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		
		int[] bgResId = {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4, R.drawable.guide5};
		
		View[] views = new View[bgResId.length];
		for(int i=0;i<bgResId.length;i++){
			View view = getLayoutInflater().inflate(R.layout.guide_item, null);
			view.setBackgroundResource(bgResId[i]);
			LinearLayout indicatorLayout = (LinearLayout)view.findViewById(R.id.indicator);
			// btnEnter is overwritten on each pass, so after the loop it refers to the last page's
			// button, the only one given this click listener.
			btnEnter = (Button)view.findViewById(R.id.button);
			views[i] = view;
			// The last page shows the enter button instead of the page indicator
			if(i == bgResId.length - 1){
				btnEnter.setVisibility(View.VISIBLE);
				indicatorLayout.setVisibility(View.GONE);
				btnEnter.setOnClickListener(this);
			}else{
				btnEnter.setVisibility(View.GONE);
				indicatorLayout.setVisibility(View.VISIBLE);
			}
			
			// Dots are added in index order with a space_ten left margin before every dot but the
			// first; the page's own dot is switched to the bright image.
			for(int j=0;j<bgResId.length;j++){
				ImageView imgView = new ImageView(this);
				imgView.setImageResource(R.drawable.dark);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				if(j > 0){
					params.leftMargin = getResources().getDimensionPixelSize(R.dimen.space_ten);
				}
				indicatorLayout.addView(imgView, params);
				if(i == j){
					imgView.setImageResource(R.drawable.bright);
				}
			}
		}
		
		pagerAdapter = new ViewPagerAdapter(views);
		viewPager.setAdapter(pagerAdapter);
	}
	
	
	private void initIndicatorLayout(){
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		
	}

	@Override
	public void onClick(View v) {
		startMainActivity();
	}
	
	private void startMainActivity(){
		getKaopuniaoApp().preference.saveGuide();
		Intent intent = new Intent(GuideActivity.this, NewMainActivity.class);
		startActivity(intent);
		// Finishing removes the guide from the back stack, so pressing back from the main screen
		// does not return to it.
		finish();
	}
}
