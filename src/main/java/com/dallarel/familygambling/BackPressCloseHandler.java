package com.dallarel.familygambling;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

public class BackPressCloseHandler { // 뒤로가기 두 번에 종료

    private final Activity activity;
    private long backKeyPressedTime = 0;

    public BackPressCloseHandler(Activity activity) {
        this.activity = activity;
    }

    public void onBackPressed() {
        // 2초 안에 한 번 더 누르면 종료, 아니면 다시 안내
        if (backKeyPressedTime != 0 && SystemClock.uptimeMillis() <= backKeyPressedTime + 2000) {
            activity.finish();
            return;
        }
        backKeyPressedTime = SystemClock.uptimeMillis();
        Toast.makeText(activity, "뒤로 버튼을 한 번 더 누르면 종료됩니다.", Toast.LENGTH_SHORT).show();
    }
}
