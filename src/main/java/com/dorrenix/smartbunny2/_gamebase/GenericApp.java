/*
 * Base for a game application that owns a page window and a game canvas and shows one at a time:
 * gotoPage unloads the canvas and loads a page, and startGame unloads the page and loads the
 * canvas. onCreate sets up the pads, the language table and both windows, then picks the first
 * screen from the command line's Action attribute. exitGame asks for a name when the score would
 * enter the high-score list, and onClose stores it. pPage and pCanvas must be set before onCreate,
 * which calls create on both.
 */
package com.dorrenix.smartbunny2._gamebase;

import com.dorrenix.minifc.gameengine.gui.GameCanvas;
import com.dorrenix.minifc.gameengine.gui.InputPad;
import com.dorrenix.minifc.gameengine.gui.InputPad.InputPadListener;
import com.dorrenix.minifc.gameengine.gui.MessagePad;
import com.dorrenix.minifc.gameengine.logic.ScoreBoard;
import com.dorrenix.minifc.gameengine.sprite.Sprite;
import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.gdi.Color;
import com.dorrenix.minifc.ministl.Attributes;
import com.dorrenix.minifc.ministl.Properties;
import com.dorrenix.minifc.ministl.StrBuf;
import com.dorrenix.smartbunny2._gamebase.pagetransition.PageTransition;

public abstract class GenericApp extends Application implements InputPadListener { 
	public static final String WINDOW_NAME_PAGE = "PAGE";		
	public static final String WINDOW_NAME_CANVAS = "CANVAS";
	
	public static final int QUIT_BYPLAYER = 0;	
	public static final int QUIT_WON = 1;
	public static final int QUIT_LOST = 2;
	public static final int QUIT_TIE = 3;
	public static final int QUIT_TRIAL_OVER = 4;
		
	public String commonBase, gameBase;
	public GenericPage pPage; 
	public GenericCanvas pCanvas;
	
	public boolean needGameSetting, needScoreBoard, needVirtualTPad;
	public boolean isTrialEdition;
	public int score, level, transitionMode;
	public float playTime;
	
	public boolean reenterByGotoPage;
	private int actionCount;
	public int maxTrialAction;
	
	private Attributes attributes;
	
	// global options
	public boolean disableAllAnimation;
		
	public GenericApp(boolean needGameSetting, boolean needScoreBoard, boolean needVirtualTPad)
	{
		this.needGameSetting = needGameSetting;
		this.needScoreBoard = needScoreBoard;
		this.needVirtualTPad = needVirtualTPad;
		
		this.transitionMode = PageTransition.TRANS_VOID;
		
		this.reenterByGotoPage = true;
		this.maxTrialAction = 30;
		
		this.attributes = null;
		
		this.disableAllAnimation = false;
	}
	
	/**
	 * Counts only in the trial edition: with maxTrialAction 30 the thirtieth call returns true.
	 * The full edition always gets false.
	 */
	public boolean updateActionCounter()
	{
		if(isTrialEdition) {
			actionCount++;
			return reachedMaxActionCount();
		} else {
			return false;
		}
	}
	
	public void resetActionCounter()
	{
		actionCount = 0;
	}
	
	public boolean reachedMaxActionCount()
	{
		return actionCount >= maxTrialAction;
	}

	public void loadCanvas()
	{
		// The shared header template loads before the game's GameCanvas.txt, and the template is
		// then given that file name.
		pCanvas.loadTemplate(commonBase, "header_gamecanvas.txt");
		loadWindow(pCanvas, gameBase, "GameCanvas.txt", false);	
		pCanvas.getTemplate().setFileName(gameBase, "GameCanvas.txt");		
	}
	
	/**
	 * Score and action count are reset before the windows are swapped.
	 */
	public void startGame()
	{
		score = 0;
		resetActionCounter();
		
		unloadWindow(pPage);
		loadCanvas();
	}
		
	/**
	 * Does nothing when reenterByGotoPage is false; the constructor sets it true.
	 */
	public void quitToPage(String filename)
	{
		if(reenterByGotoPage) gotoPage(commonBase, filename);				
	}
	
	public void exitGame(int completed)
	{
		// Quitting by the player or at trial end always returns to MainEntry.txt; other endings
		// ask for a name when ScoreBoard is initialized and would list the positive score.
		if(completed != QUIT_TRIAL_OVER &&
		   completed != QUIT_BYPLAYER && 
		   ScoreBoard.isInitialized && 
		   this.score > 0 && 
		   ScoreBoard.willBeInHighScoreList(this.score)) {
			
			InputPad.getUserInput(pCanvas, "SCORE_BOARD", null, "",
				Application.LT_TEXT("ENTER_NAME", "Please enter your name"), 10, false);			
			
		} else {
			quitToPage("MainEntry.txt");
		}		
	}	
	
	/**
	 * Rendering stops before the canvas is hidden and its template unloaded.
	 */
	public void unloadWindow(GameCanvas pCanvas)
	{
		pCanvas.stopRender();
		pCanvas.visible = false;
		pCanvas.unloadTemplate();		
	}
	
	
	public void loadWindow(GameCanvas pCanvas, String fileBase, String filename, boolean flush)
	{			
		pCanvas.visible = true;
		pCanvas.loadTemplate(fileBase, filename, flush);
		pCanvas.setFocus();
	}
		
	public void gotoPage(String base, String filename)
	{
		unloadWindow(pCanvas);
		
		loadWindow(pPage, base, filename, true);
		// With disableAllAnimation set, the page is loaded and focused but startRender is not
		// called.
		if(!disableAllAnimation)
			pPage.startRender();
	}
		
	public void setGolbalTemplateVariables(GameCanvas pCanvas)
	{
		Properties template = pCanvas.getTemplate();
		
		template.setProperty("APP_NAME", Application.getApplicationName());
		template.load(commonBase, "header_golbal.txt");
	}
	
	/**
	 * True only when a language table is loaded and its LANGUAGE value contains CHINESE.
	 */
	public boolean useCJK()
	{
		return Application.languageTable != null &&
			Application.languageTable.getProperty("LANGUAGE").indexOf("CHINESE") != -1;
	}
	
	@Override
	public void onCreate()
	{
		commonBase = "common/";
		// An application named Demo gets the base Demo/.
		gameBase = Application.getApplicationName() + '/';
		
		if(needScoreBoard) {
			ScoreBoard.init(6);
			InputPad.init(commonBase + "/inputpad/", 
				Color.getColor(40, 40, 40),
				"inputpad X1.png; inputpad X2.png; inputpad X3.png",
				"btn X1.png; btn X2.png; btn X3.png",
				"btnBig X1.png; btnBig X2.png; btnBig X3.png");
		}
	
		InputPad.pInputPadListener = this;
		MessagePad.init(
			0xffffff, 0x808080, commonBase + "/messagepad/",  
			"msgboxframe X1.png; msgboxframe X2.png; msgboxframe X3.png",
			"button X1.png; button X2.png; button X3.png",
			"buttonBright X1.png; buttonBright X2.png; buttonBright X3.png",
			"bitmapfontProp", "bitmapfontProp");
		
		Application.setLanguageTable("GUI/", "LanguageTable.txt");
		
		if(Application.languageTable != null) GameCanvas.disableBitmapFont = true;
		
		pPage.create(WINDOW_NAME_PAGE);
		pCanvas.create(WINDOW_NAME_CANVAS);
	
		isTrialEdition = false;
		
		// get parameters, and then load first page/canvas
		{
			// The command line is read as comma-separated name:value pairs.
			// Action:gotoPage(Help.txt) opens Help.txt from commonBase, and an Action containing
			// startGame goes straight to the canvas and skips gotoPage. Otherwise MainEntry.txt
			// opens.
			String commandLine = Application.getCommandLineArguments();
			if(commandLine != null) {
				StrBuf commandLineStrBuf = StrBuf.newInstance(commandLine);
				attributes = new Attributes(commandLineStrBuf, ',', ':');
				commandLineStrBuf.destruct();
			}
			else	
				attributes = null;
			
			StrBuf actionAttribute = null;
			if(attributes != null)
				actionAttribute = attributes.getAttribute("Action");
			
			String action = (actionAttribute == null)?
				null : actionAttribute.toString();
			
			String firstPage;
			if(action != null) {
				if(action.indexOf("startGame") != -1)
					{ startGame(); return; }
				else if(action.indexOf("gotoPage(") != -1)
					firstPage = action.substring(action.indexOf('(') + 1, action.indexOf(')'));
				else
					firstPage = "MainEntry.txt";
			} else {
				firstPage = "MainEntry.txt";
			}
	
			gotoPage(commonBase, firstPage);		
		}
	}
	
	@Override
	public void onClose(Sprite pCanvas, String value, boolean modified, String attachedData)
	{
		// An unchanged or empty name skips the score and returns to MainEntry.txt; otherwise the
		// score is stored under that name and ScoreBoard.txt is shown.
		if(!modified || value.length() == 0)
			quitToPage("MainEntry.txt");		
		else {
			ScoreBoard.addNewScore(value, this.score, null, null);
			quitToPage("ScoreBoard.txt");
		}
	}

	@Override
	public void onTerminate()
	{	
		MessagePad.uninit();
		InputPad.uninit();
		
		// destruct 
		pCanvas.unloadTemplate();
		pPage.unloadTemplate();		
	}
}
