/*
 * Shows the image at the url extra full screen through a SimpleDraweeView; tapping the image
 * closes the screen.
 */
package android.decorate.baike.jiajuol.com.pages;

import android.app.Activity;
import android.content.Intent;
import android.decorate.baike.jiajuol.com.R;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * One image, full screen on black; a tap closes it.
 */
public class SingleBigImageActivity extends AppBaseActivity {

    /**
     * Takes an Activity, so the new screen starts in the caller's task without extra intent flags.
     */
    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, SingleBigImageActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_big_image);
        String url = getIntent().getStringExtra("url");
        SimpleDraweeView imageView = (SimpleDraweeView) findViewById(R.id.iv_big_image);
        // With no url the view stays empty, but the tap still closes it.
        if (!TextUtils.isEmpty(url)) {
            imageView.setImageURI(Uri.parse(url));
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public String getPageId() {
        // No page id, so AppBaseActivity reports touch-downs here with null.
        return null;
    }
}
