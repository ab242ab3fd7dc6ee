/*
 * Represents one player's marble: its owner, home triangle and current hole, plus a table of 20
 * grid positions it may occupy inside restricted holes. Hole.canEnter consults isLegal. evaluate
 * reads the current hole's distance toward the triangle three steps round, and getNewDis reads the
 * table for its own triangle. isTerminal and distance use the halves of the table to tell whether
 * the marble sits in its terminal area.
 */
package com.dorrenix.smartbunny2.chinesecheckers;

public class Marble
{
    public int index;
    public int player;
    public int triangle;
    public boolean selected;
    public Hole curHole;
    public Hole goalHole;
    /**
     * Indices 0-9 hold one triangle's area and 10-19 the area across from it; isTerminal picks the
     * half by triangle.
     */
    private int[] legalX;
    private int[] legalY;

    public Marble()
    {
    }

    public Marble(int ti,int player,int tri,Hole h)
    {
        index=ti;
        this.player=player;
        triangle=tri;
        selected=false;
        curHole=h;
        legalX=new int[20];
        legalY=new int[20];

        // Triangles 1 and 4 share one table, 2 and 5 another, and every other value (3 and 6) the
        // third. Each table lists both areas, so the marble may enter either.
        if (triangle==1 || triangle==4)
        {
            setLegalPosition(0,6,0);
            setLegalPosition(1,6,1);
            setLegalPosition(2,7,1);
            setLegalPosition(3,5,2);
            setLegalPosition(4,6,2);
            setLegalPosition(5,7,2);
            setLegalPosition(6,5,3);
            setLegalPosition(7,6,3);
            setLegalPosition(8,7,3);
            setLegalPosition(9,8,3);
            setLegalPosition(10,6,16);
            setLegalPosition(11,6,15);
            setLegalPosition(12,7,15);
            setLegalPosition(13,5,14);
            setLegalPosition(14,6,14);
            setLegalPosition(15,7,14);
            setLegalPosition(16,5,13);
            setLegalPosition(17,6,13);
            setLegalPosition(18,7,13);
            setLegalPosition(19,8,13);
        }
        else
        {
        if (triangle==2 || triangle==5)
        {
            setLegalPosition(0,10,4);
            setLegalPosition(1,11,4);
            setLegalPosition(2,12,4);
            setLegalPosition(3,9,4);
            setLegalPosition(4,10,5);
            setLegalPosition(5,11,5);
            setLegalPosition(6,12,5);
            setLegalPosition(7,10,6);
            setLegalPosition(8,11,6);
            setLegalPosition(9,11,7);
            setLegalPosition(10,0,12);
            setLegalPosition(11,1,12);
            setLegalPosition(12,2,12);
            setLegalPosition(13,3,12);
            setLegalPosition(14,1,11);
            setLegalPosition(15,2,11);
            setLegalPosition(16,3,11);
            setLegalPosition(17,1,10);
            setLegalPosition(18,2,10);
            setLegalPosition(19,2,9);
        }
        else
        {
            setLegalPosition(0,10,12);
            setLegalPosition(1,11,12);
            setLegalPosition(2,12,12);
            setLegalPosition(3,9,12);
            setLegalPosition(4,10,11);
            setLegalPosition(5,11,11);
            setLegalPosition(6,12,11);
            setLegalPosition(7,10,10);
            setLegalPosition(8,11,10);
            setLegalPosition(9,11,9);
            setLegalPosition(10,0,4);
            setLegalPosition(11,1,4);
            setLegalPosition(12,2,4);
            setLegalPosition(13,3,4);
            setLegalPosition(14,1,5);
            setLegalPosition(15,2,5);
            setLegalPosition(16,3,5);
            setLegalPosition(17,1,6);
            setLegalPosition(18,2,6);
            setLegalPosition(19,2,7);
        }
        }
    }

    /**
     * Shares the legal arrays instead of copying them, and looks goalHole up by coordinates on
     * th's board, so goalHole and th.board must be set.
     */
    public Marble getClone(Hole th)
    {
        Marble m=new Marble();
        m.player=player;
        m.triangle=triangle;
        m.selected=selected;
        m.curHole=th;
        m.legalX=legalX;
        m.legalY=legalY;
        m.goalHole=th.board.getHoleAt(goalHole.x,goalHole.y);
        return m;
    }

    /**
     * The target triangle is (triangle+3)%6, for example 1→4 and 5→2. For triangle 3 that formula
     * gives 0, so 6 is used instead.
     */
    public int evaluate(int movescnt)
    {
        if (triangle==3)
            return curHole.getGoalDis(6,player,movescnt);
        else
            return curHole.getGoalDis((triangle+3)%6,player,movescnt);
    }

    public int getNewDis()
    {
        return curHole.getNewDis(triangle);
    }

    private void setLegalPosition(int i,int tx,int ty)
    {
        legalX[i]=tx;
        legalY[i]=ty;
    }

    public boolean isLegal(int tx,int ty)
    {
        for (int i=0;i<20;++i)
        {
            if (legalX[i]==tx && legalY[i]==ty)
                return true;
        }
        return false;
    }

    /**
     * Triangles 1-3 look in indices 10-19 and triangles 4-6 in 0-9. Any other value leaves the
     * range empty and returns false.
     */
    public boolean isTerminal()
    {
        int tstart=0;
        int tend=0;
        if (triangle ==1 || triangle==2 || triangle==3)
        {
            tstart=10;
            tend=20;
        }
        else if (triangle==4 || triangle==5 || triangle==6)
        {
            tstart=0;
            tend=10;
        }
        for (int i=tstart;i<tend;++i)
        {
            if (legalX[i]==curHole.x && legalY[i]==curHole.y)
                return true;
        }
        return false;
    }

    /**
     * Estimates moves from c to t by row difference only. A penalty is added while the marble sits
     * in a point-zone hole outside its terminal area: +2 for x 2..14 and y 2..10, +4 on the ring
     * just outside that, and +6 beyond it. Example: a marble on (5,3) in the point zone, not
     * terminal, with c and t on rows 7 and 3, gives 4+2=6.
     */
    public int distance(Hole c,Hole t)
    {
        if (!curHole.isInPointZone || isTerminal())
            return Math.abs(c.y-t.y);
        else if (curHole.x>0 && curHole.x<=15 && curHole.y>0 && curHole.y<=11)
        {
            if (curHole.x>1 && curHole.x<15 && curHole.y>1 && curHole.y<11)
                return Math.abs(c.y-t.y)+2;
            else
                return Math.abs(c.y-t.y)+4;
        }
        else
        {
            return Math.abs(c.y-t.y)+6;
        }
    }
}
