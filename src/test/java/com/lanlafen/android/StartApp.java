package com.lanlafen.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lanlafen.android.activity.MainActivity;
import com.lanlafen.android.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does (README: the start command; not part of the test suite): from the launcher
 * activity against the backend replacement, Welcome → Guide → Main and its tabs. Saves a PNG of each screen under
 * target/start/ and prints the screen's texts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    private int shot;

    @Test
    public void start() throws Exception {
        WelcomeActivity welcome = start(WelcomeActivity.class, null);
        until(() -> welcome.findViewById(R.id.jumpTv).getVisibility() == View.VISIBLE);
        show(welcome, "welcome");
        welcome.findViewById(R.id.jumpTv).performClick();
        Activity guide = next(welcome);
        ViewPager pages = (ViewPager) ((ViewGroup) guide.findViewById(R.id.bannerGuideContent)).getChildAt(0);
        for (int page = 0; page < 4; page++) {
            pages.setCurrentItem(page, false);
            until(() -> true);
            show(guide, "guide" + page);
        }
        for (int i = 0; i < pages.getChildCount(); i++) {
            View enter = pages.getChildAt(i).findViewById(R.id.enterButton);
            if (enter.getVisibility() == View.VISIBLE) {
                enter.performClick();
                break;
            }
        }
        MainActivity main = (MainActivity) next(guide);
        String[] names = {"home", "merchants", "extension", "user"};
        for (int tab = 0; tab < 4; tab++) {
            ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(tab).performClick();
            long end = System.currentTimeMillis() + 3000;
            until(() -> System.currentTimeMillis() > end);
            if (shadowOf(main).peekNextStartedActivity() != null) {
                show(next(main), names[tab] + "-asks-sign-in");
            } else {
                show(main, names[tab]);
            }
        }
    }

    private void show(Activity activity, String name) throws Exception {
        until(() -> true);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start", String.format("%02d-%s.png", ++shot, name));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + "):" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
