/*
 * Runs the game in a full-screen window with no title bar. onCreate makes an App and hands it,
 * this Activity, the name "ChineseCheckers" and the intent's "args" extra to Application._start.
 * Pause and resume set Application._pausedInBackground and call hideNotify or showNotify on the
 * shared Application.desktop, and destroy stops the app before the Activity finishes.
 */
package com.dorrenix.smartbunny2.chinesecheckers;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.dorrenix.minifc.miniawt.Application;

/**
 * Launcher: starts the game with a Desktop as content view and forwards the life cycle.
 */
public class MainActivity extends Activity {
  private App app;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Android needs window features requested before the content view is set, and the class
    // comment puts that in Application._start, so both window settings come first.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    app = new App();
    Application._start(this, app, "ChineseCheckers", getIntent().getStringExtra("args"));
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The flag is set before hideNotify, so it already holds while the desktop reacts.
    Application._pausedInBackground = true;
    Application.desktop.hideNotify();
  }

  @Override
  protected void onResume() {
    super.onResume();
    Application._pausedInBackground = false;
    Application.desktop.showNotify();
  }

  @Override
  protected void onDestroy() {
    // Terminated on the game thread, unless Application.exit() has already done it.
    app._stop();
    super.onDestroy();
  }
}
