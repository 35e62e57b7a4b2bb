package com.cyrarel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.cyrarel.common.activities.BaseActivity;
import com.cyrarel.common.fragments.HomeFragment;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The app starts, shows the splash and hands over to the Feeds page. Also the README's start
 * command: it saves a screenshot of the home screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

    @Test
    public void startReachesFeedsPageAndSavesScreenshot() throws Exception {
        BaseActivity activity = startApp();

        HomeFragment home = home(activity);
        assertNotNull(home);
        View view = home.getView();
        assertEquals(5, ((TabLayout) view.findViewById(R.id.tabLayout)).getTabCount());
        assertEquals("Feeds", ((TextView) view.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("feedsSubscriber"));
        assertTrue(ShadowLog.getLogsForTag("FA").size() > 0);
        final String[] copyright = new String[1];
        FirebaseDatabase.getInstance().getReference("copyright").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                copyright[0] = dataSnapshot.getValue(String.class);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        assertTrue(copyright[0].contains("CyraRel"));

        View decor = activity.getWindow().getDecorView();
        // createBitmap needs a non-zero width and height, so the window must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the test run, and mkdirs creates the
        // folder if it is missing.
        File file = new File("target/screenshots/start.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
