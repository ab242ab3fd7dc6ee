/*
 * Holds one player's id, name and human flag, its triangle (-1 until assigned), a jump history
 * list and a progress value.
 */
package com.dorrenix.smartbunny2.chinesecheckers;

import com.dorrenix.minifc.ministl.ArrayList;

public class Player
{
    public int id;
    public String name;
    public boolean isHuman;
    public int triangle;
    public ArrayList jumpingHistory;

    public int progress;

    public Player(int tid,boolean iisHuman,String tname)
    {
        id=tid;
        isHuman=iisHuman;
        name=tname;
        triangle=-1;
        jumpingHistory=new ArrayList(16);
    }
}
