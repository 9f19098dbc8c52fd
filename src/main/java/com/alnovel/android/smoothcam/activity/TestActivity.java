/*
 * Shows the test layout and keeps a reference to its SearchViewAinam view; no listeners or other
 * behaviour are set up here.
 */
package com.alnovel.android.smoothcam.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.view.SearchViewAinam;

public class TestActivity extends AppCompatActivity{
	String tag = "TestActivity";
	SearchViewAinam searchViewAnimation;
	int counter = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.test_layout );
		searchViewAnimation = (SearchViewAinam) findViewById( R.id.seart_ciew_animation );
	}

}
