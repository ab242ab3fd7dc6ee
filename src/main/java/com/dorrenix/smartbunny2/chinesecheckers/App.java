/*
 * Application class that installs this game's Page and Canvas on the generic base.
 */
package com.dorrenix.smartbunny2.chinesecheckers;

import com.dorrenix.smartbunny2._gamebase.GenericApp;

public class App extends GenericApp {
  public App() {
    super(true, false, false);
    pPage = new Page(this);
    pCanvas = new Canvas(this);
  }
}
