/*
 * Starts the test server before the app so the app's addresses are built against it. It then waits
 * for network-loaded content, draws the window and reports what is visible.
 */
package com.dranenia.hh;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.dranenia.hh.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * 启动入口：运行服务器替身，在 Robolectric 下打开启动 activity，打印屏幕显示的内容并写入
 * target/start.png。运行方式：mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Calling Sut.server first sets hh.url before StringURL is first initialized, so the app's
        // addresses point at the test server.
        System.out.println("server: " + Sut.server().url());
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView events = a.findViewById(R.id.home_list);
        // The adapter fills only after the HTTP reply is handled on the main looper, which
        // waitUntil keeps running.
        Sut.waitUntil("the home tab's events", () -> events.getAdapter() != null && events.getAdapter().getCount() > 0);
        View v = a.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size. NATIVE graphics mode makes draw
        // produce real pixels.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target/start.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("---- the screen shows ----\n" + Sut.texts(v) + "---- written to target/start.png");
    }
}
