// Stand-in for the RongIM chat kit's conversation screen, opened by rong://<package>/conversation/<type>?targetId=&title=.
// There is no chat server here: it shows the conversation's title and target and says so; nothing is sent or received.
package io.rong.imkit;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConversationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(32, 32, 32, 32);
        page.addView(line(uri.getQueryParameter("title"), 20));
        page.addView(line(uri.getLastPathSegment() + " · " + uri.getQueryParameter("targetId"), 14));
        page.addView(line("没有聊天服务器，消息无法发送", 14));
        setContentView(page);
    }

    private TextView line(String text, int size) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(size);
        view.setPadding(0, 8, 0, 8);
        return view;
    }
}
