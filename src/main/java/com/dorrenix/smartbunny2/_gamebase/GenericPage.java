/*
 * Main-menu page that handles menu button clicks, menu focus state, the wave animation of the
 * entry text and the setup of the MainEntry, ScoreBoard and Bye templates. Each template gets its
 * own setup in templateOnLoad, chosen by matching the loaded template's name. Hyperlinks play a
 * page transition before the base class follows them.
 */
package com.dorrenix.smartbunny2._gamebase;

import com.dorrenix.minifc.gameengine.gui.GameCanvas;
import com.dorrenix.minifc.gameengine.logic.ScoreBoard;
import com.dorrenix.minifc.gameengine.sprite.SceneSprite;
import com.dorrenix.minifc.gameengine.sprite.SceneSprite.FocusBoxPaintListener;
import com.dorrenix.minifc.gameengine.sprite.SceneSprite.FocusItemActiveListener;
import com.dorrenix.minifc.gameengine.sprite.Sprite;
import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Window;
import com.dorrenix.minifc.miniawt.Window.MouseListener;
import com.dorrenix.minifc.ministl.StrBuf;
import com.dorrenix.smartbunny2._gamebase.pagetransition.PageTransition;

public class GenericPage
	extends GameCanvas
	implements FocusBoxPaintListener, FocusItemActiveListener, MouseListener
{
	public GenericApp pApp;
	/**
	 * Static, so the wave phase is shared by every page instance and keeps running across template
	 * loads.
	 */
	private static float waveTime = 0f;
	
	
	public GenericPage(GenericApp pApp) {
		super();
		this.pApp = pApp;
		pMouseListener = this;
	}
	
	public void handleMouseEvent(Window source, int eventType, int buttonFlags, int x, int y) {
		// Only event type 0 is acted on, and a click that picks no sprite is ignored.
		if (eventType == 0) {
			Sprite pSprite = getCurrentPickedSprite();
			if (pSprite == null)
				return;
			String name = pSprite.name.toString();
			
			if (name.compareTo("btnStartGame") == 0) {
				pApp.startGame();
			}
			else if (name.compareTo("btnExit") == 0) {
				// Exiting shows the Bye template first and repaints at once.
				loadTemplate(pApp.commonBase, "Bye.txt");
				update();
			}
			else if (name.compareTo("btnQuitToOS") == 0) {
				Application.exit();
			}
		}
	}
	
	public void onItemGetFocus(Sprite pOldItem, Sprite pNewItem) {
		if (getTemplateName().indexOf("MainEntry.txt") != -1) {
			// On the main menu every item gets status 1 while focused and 0 when it loses focus,
			// with no z limit.
			if (pOldItem != null) {
				pOldItem.status = 0;
			}
			if (pNewItem != null) {
				pNewItem.status = 1;
			}
		}
	}
	
	public boolean drawCustomFocusBox(SceneSprite pScene, Sprite pSprite, float dt) {
		// Always returns true, so this page draws no focus box.
		return true;
	}
	
	public void handleHyperLink(StrBuf link) {
		// The preloading transition runs before the base class follows the link.
		PageTransition.performPreloadingTransition(this, pApp.transitionMode);
		
		super.handleHyperLink(link);
	}
	
	public void templateOnUnload() {
	}
	
	public void preRender(float dt) {
		if (getTemplateName().indexOf("MainEntry.txt") != -1) {
			// The wave phase grows by each frame's time step while the main menu is shown.
			MiscUtil.waveEntryText(getScene("MainMenu"), waveTime, dt);
			waveTime += dt;
		}
	}
	
	public void templateOnLoad() {
		String tName = getTemplateName();
		if (tName.indexOf("MainEntry.txt") != -1) {
			SceneSprite pMainMenu = (SceneSprite)getScene("MainMenu");
			pMainMenu.focusedItem.status = 1;
			pMainMenu.pFocusItemActiveListener = this;
			pMainMenu.pFocusBoxPaintListener = this;
						
			Sprite pVersion = getSprite("txtVersion");
			if (pVersion != null) {
				Object verProperty = getTemplate().getProperty("Version");
				String ver = verProperty == null ? null : verProperty.toString();
				// The version text falls back to "1.0" when the template has no Version property,
				// and a trial label is appended for the trial edition.
				pVersion.setText(new StringBuffer().append(Application.LT_TEXT("VERSION", "Version")).append(" ").append(ver == null ? "1.0" : ver).append(" ").append(pApp.isTrialEdition ? Application.LT_TEXT("TRIAL", "(Trial)") : "").toString());
			}
			
			Sprite pGameOption = pMainMenu.getSprite("btnGameOption"), pScoreBoard = pMainMenu.getSprite("btnScoreBoard"), pQuit = pMainMenu.getSprite("btnExit");
			// dy is the gap between menu slots. Hiding the options button moves the later buttons
			// up one slot, and hiding the score board moves Quit up again, so with both hidden
			// Quit rises by 2 * dy.
			int dy = pScoreBoard.y - pGameOption.y;
			if (!pApp.needGameSetting) {
				pGameOption.visible = false;
				pScoreBoard.y -= dy;
				pQuit.y -= dy;
			}
			if (!pApp.needScoreBoard) {
				pScoreBoard.visible = false;
				pQuit.y -= dy;
			}
		}
		else if (tName.indexOf("ScoreBoard.txt") != -1) {
			String colNames[] = {
				"name", "score", "date"
			};
			String colTitles[] = {
				"Name", "Score", "Date"
			};
			// Column widths for the name, score and date columns, in the same order as colNames.
			int colWidths[] = {
				120, 80, 100
			};
			ScoreBoard.initDisplay(getSprite("sptScoreBoard"), 3, colNames, colTitles, colWidths, null, null);
		}
		else if (tName.indexOf("Bye.txt") != -1) {
			((SceneSprite)getScene("sceneGUI")).getSprite("txtGameTitle").setText(new StringBuffer().append("SmartBunny2 - ").append(Application.getApplicationName()).toString());
		}
	}
	
	public void templatePreLoad(boolean ctnRendering) {
		if (getTemplate().getProperty("LOADED_CHECKE") == null) {
			pApp.setGolbalTemplateVariables(this);
		}
	}
	
}
