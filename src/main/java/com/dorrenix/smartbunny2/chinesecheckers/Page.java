/*
 * Page of the Chinese checkers app whose load step runs the base setup and then plays the app's
 * chosen page transition.
 */
package com.dorrenix.smartbunny2.chinesecheckers;

import com.dorrenix.smartbunny2._gamebase.GenericApp;
import com.dorrenix.smartbunny2._gamebase.GenericPage;
import com.dorrenix.smartbunny2._gamebase.pagetransition.PageTransition;

public class Page extends GenericPage
{
	public Page(GenericApp app)
	{
		super(app);
	}

    @Override
    public void templateOnLoad()
    {
    	super.templateOnLoad();
		PageTransition.performTransition(this,pApp.transitionMode);
    }
}
