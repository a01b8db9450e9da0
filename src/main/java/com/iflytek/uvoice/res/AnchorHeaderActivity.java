/*
 * Shows a speaker gallery: the serializable "speakers" list from the launching intent feeds a
 * SpeakerGalleryAdapter that starts at index 1, and each item selection stores the position and
 * passes it to the adapter 200 ms later on the activity handler.
 */
package com.iflytek.uvoice.res;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.controlview.MyAdapterView;
import com.iflytek.uvoice.res.adapter.SpeakerGalleryAdapter;

import java.util.ArrayList;

public class AnchorHeaderActivity extends AnimationActivity implements
		MyAdapterView.OnSelectionListener {
	public int selectedPosition;
	public SpeakerGalleryAdapter speakerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anchor_header_page);

		ViewPager mGallery = (ViewPager)findViewById(R.id.gallery_speaker);
		
		selectedPosition = 1;
		ArrayList speakers = (ArrayList) getIntent().getSerializableExtra("speakers");
		speakerAdapter = new SpeakerGalleryAdapter(this, speakers, selectedPosition);

	}

	@Override
	public void onNothingSelected(MyAdapterView<?> parent) {
		
	}

	@Override
	public void onItemSelected(MyAdapterView<?> parent, View view, int position, long id) {
		selectedPosition = position;

		// The runnable reads the field when it fires, so if a second selection arrives within the
		// delay, the adapter gets the newest position.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				speakerAdapter.setSelectedIndex(selectedPosition);
			}
		}, 200);
	}


}
