package com.pelbefen.esabah;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

public class RecofActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recof);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.recof, menu);
		// Returning true shows the inflated menu; false would keep it hidden.
		return true;
	}

}
