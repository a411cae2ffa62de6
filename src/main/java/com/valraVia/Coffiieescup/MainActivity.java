/*
 * Shows the frame grid on launch and passes every intent that reaches the screen to one
 * ShareHelper. That helper acts on any notification_message extra. The helper is created in
 * onCreate, fed the launch intent there and each later intent in onNewIntent, and has its receiver
 * unregistered in onDestroy. onNewIntent therefore relies on onCreate having run first.
 */
package com.valraVia.Coffiieescup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.valraVia.Coffiieescup.a.ImageAdapter;
import com.valraVia.Coffiieescup.b.FrameList;
import com.valraVia.Coffiieescup.b.ShareHelper;

/**
 * The launcher screen: the grid of frames. A tapped push notification reopens it with the
 * notification_message extra, which ShareHelper acts on.
 */
public class MainActivity extends Activity {

    private ShareHelper shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        GridView grid = findViewById(R.id.grid_frames);
        grid.setAdapter(new ImageAdapter(this, FrameList.frameIds));
        shareHelper = new ShareHelper(this);
        shareHelper.handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at this newest intent rather than the one that first
        // launched the screen.
        setIntent(intent);
        shareHelper.handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        shareHelper.unregisterReceiver();
        super.onDestroy();
    }
}
