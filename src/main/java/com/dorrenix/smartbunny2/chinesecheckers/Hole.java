/*
 * Represents one hole of a hexagonal Chinese checkers board stored as offset rows, and generates
 * moves from it. The six neighbour methods map directions to grid coordinates through
 * board.getHoleAt, shifting diagonal neighbours by row parity. All move, path and scoring code
 * walks the grid only through those methods. getPossibleMoves lists single steps and then chained
 * jumps via the recursive addJumpHoles, goodPossibleMoves ranks the targets with getGoalDis and
 * encodes them through Board.encodeMove, and assemblePath rebuilds the jump route to a chosen
 * target. Entry into point-zone holes is checked against the moving marble's legal positions, and
 * board must be set before any neighbour lookup.
 */
package com.dorrenix.smartbunny2.chinesecheckers;

import com.dorrenix.minifc.gameengine.sprite.Sprite;
import com.dorrenix.minifc.ministl.ArrayListInt;

import java.util.Vector;

public class Hole
{
    /**
     * Dummy holes are never listed as move targets, jump landings or path steps.
     */
    public boolean isDummy;
    /**
     * Base distance to each of the six triangles, indexed by triangle number minus one. getClone
     * shares this array instead of copying it, so setGoalDis on the original or any clone changes
     * all of them.
     */
    private int[] goalDis;
    /**
     * Second per-triangle distance table. Unlike goalDis, each clone gets its own zeroed array.
     */
    private int[] newDis;
    /**
     * Holes in the point zone, like dummy holes, accept only marbles whose legal-position list
     * contains them; see canEnter.
     */
    public boolean isInPointZone;
    public int x;
    public int y;
    public Marble marble;
    public Sprite sprite;
    public int physicalX;
    public int physicalY;
    public Board board;
    /**
     * Direction codes returned by getNeighbourType. NEIGHBOUR_INVALID is used when the two sprites
     * fit none of the six directions.
     */
    public static final int NEIGHBOUR_RIGHT=0;
    public static final int NEIGHBOUR_UPPER_RIGHT=1;
    public static final int NEIGHBOUR_UPPER_LEFT=2;
    public static final int NEIGHBOUR_LEFT=3;
    public static final int NEIGHBOUR_LOWER_LEFT=4;
    public static final int NEIGHBOUR_LOWER_RIGHT=5;
    public static final int NEIGHBOUR_INVALID=-1;

    public Hole(int tx,int ty,boolean idummy,boolean iinpointzone)
    {
        this(tx,ty,idummy,iinpointzone,new int[6]);
    }

    /**
     * Private so that getClone can hand over an existing goalDis array; the public constructor
     * passes a new zeroed one.
     */
    private Hole(int tx,int ty,boolean idummy,boolean iinpointzone,int[] tgoaldis)
    {
        isDummy=idummy;
        isInPointZone=iinpointzone;
        x=tx;
        y=ty;
        marble=null;

        goalDis=tgoaldis;
        newDis=new int[6];
    }

    /**
     * Copies coordinates and flags into a hole bound to targetboard. Marble, sprite and physical
     * position start empty, so the caller must place marbles again.
     */
    public Hole getClone(Board targetboard)
    {
        Hole th=new Hole(x,y,isDummy,isInPointZone,goalDis);
        th.board=targetboard;
        return th;
    }

    /**
     * Collects every landing hole reachable by chaining jumps from h for the marble in this hole.
     * Each accepted landing goes into both lists. passedholes is shared across all calls, so a
     * hole is listed once and cycles end. Jumps in five directions recurse; the left jump is done
     * by the loop itself, which steps c two holes left while the left neighbour is occupied.
     */
    private void addJumpHoles(Hole h,Vector jumpholes,Vector passedholes)
    {
        // The loop stops at a missing, already passed, dummy, forbidden or occupied hole.
        // containsHole compares coordinates, not identity.
        for (Hole c=h;c!=null && !containsHole(passedholes,c) && !c.isDummy && c.canEnter(marble) && c.marble==null ;c=c.leftHole().leftHole())
        {
            jumpholes.addElement(c);
            passedholes.addElement(c);

            if (c.upperLeftHole()!=null && c.upperLeftHole().marble!=null)
                addJumpHoles(c.upperLeftHole().upperLeftHole(),jumpholes,passedholes);
            if (c.upperRightHole()!=null && c.upperRightHole().marble!=null)
                addJumpHoles(c.upperRightHole().upperRightHole(),jumpholes,passedholes);
            if (c.rightHole()!=null && c.rightHole().marble!=null)
                addJumpHoles(c.rightHole().rightHole(),jumpholes,passedholes);
            if (c.lowerRightHole()!=null && c.lowerRightHole().marble!=null)
                addJumpHoles(c.lowerRightHole().lowerRightHole(),jumpholes,passedholes);
            if (c.lowerLeftHole()!=null && c.lowerLeftHole().marble!=null)
                addJumpHoles(c.lowerLeftHole().lowerLeftHole(),jumpholes,passedholes);

            // Without this break the update expression would call leftHole() on null, or jump over
            // an empty hole.
            if (c.leftHole()==null || c.leftHole().marble==null)
                break;
        }

    }

    /**
     * Linear scan that matches by grid coordinates, so holes from cloned boards count as equal.
     */
    private static boolean containsHole(Vector targetvector,Hole th)
    {
        for(int i=0;i<targetvector.size();++i)
        {
            Hole t=(Hole)targetvector.elementAt(i);
            if (t.x==th.x && t.y==th.y)
                return true;
        }
        return false;
    }

    private static void appendAll(Vector ov,Vector iv)
    {
        for(int i=0;i<iv.size();++i)
        {
            ov.addElement(iv.elementAt(i));
        }
    }

    /**
     * Fills moves with holes reachable in one action for marble tm. A plain step to an empty
     * neighbour is listed only when this hole holds a marble; a single jump over an occupied
     * neighbour is listed either way. Chained jumps are not included. Steps and jumps land at
     * different distances, so nothing is listed twice.
     */
    public void getOneStepMoves(Marble tm,Vector moves)
    {
        moves.removeAllElements();

        Hole uph=upperRightHole();
        Hole upl=upperLeftHole();
        Hole rh=rightHole();
        Hole lh=leftHole();
        Hole lorh=lowerRightHole();
        Hole lolh=lowerLeftHole();

        if (marble!=null)
        {
            if (uph!=null && uph.marble==null && !uph.isDummy && uph.canEnter(tm))
            {
                moves.addElement(uph);
            }
            if (upl!=null && upl.marble==null && !upl.isDummy && upl.canEnter(tm))
            {
                moves.addElement(upl);
            }
            if (rh!=null && rh.marble==null && !rh.isDummy && rh.canEnter(tm))
            {
                moves.addElement(rh);
            }
            if (lh!=null && lh.marble==null && !lh.isDummy && lh.canEnter(tm))
            {
                moves.addElement(lh);
            }
            if (lorh!=null && lorh.marble==null && !lorh.isDummy && lorh.canEnter(tm))
            {
                moves.addElement(lorh);
            }
            if (lolh!=null && lolh.marble==null && !lolh.isDummy && lolh.canEnter(tm))
            {
                moves.addElement(lolh);
            }
        }

        // Each jump needs the neighbour to be occupied and the hole beyond it in the same
        // direction to be empty, not dummy and enterable.
        if (uph!=null && uph.marble!=null)
        {
            if (uph.upperRightHole()!=null && uph.upperRightHole().marble==null && !uph.upperRightHole().isDummy && uph.upperRightHole().canEnter(tm))
            {
                moves.addElement(uph.upperRightHole());
            }
        }
        if (upl!=null && upl.marble!=null)
        {
            if (upl.upperLeftHole()!=null && upl.upperLeftHole().marble==null && !upl.upperLeftHole().isDummy && upl.upperLeftHole().canEnter(tm))
            {
                moves.addElement(upl.upperLeftHole());
            }
        }
        if (rh!=null && rh.marble!=null)
        {
            if (rh.rightHole()!=null && rh.rightHole().marble==null && !rh.rightHole().isDummy && rh.rightHole().canEnter(tm))
            {
                moves.addElement(rh.rightHole());
            }
        }
        if (lh!=null && lh.marble!=null)
        {
            if (lh.leftHole()!=null && lh.leftHole().marble==null && !lh.leftHole().isDummy && lh.leftHole().canEnter(tm))
            {
                moves.addElement(lh.leftHole());
            }
        }
        if (lorh!=null && lorh.marble!=null)
        {
            if (lorh.lowerRightHole()!=null && lorh.lowerRightHole().marble==null && !lorh.lowerRightHole().isDummy && lorh.lowerRightHole().canEnter(tm))
            {
                moves.addElement(lorh.lowerRightHole());
            }
        }
        if (lolh!=null && lolh.marble!=null)
        {
            if (lolh.lowerLeftHole()!=null && lolh.lowerLeftHole().marble==null && !lolh.lowerLeftHole().isDummy && lolh.lowerLeftHole().canEnter(tm))
            {
                moves.addElement(lolh.lowerLeftHole());
            }
        }
    }

    /**
     * Fills moves with every target for the marble in this hole: first the enterable empty
     * neighbours, then, for each occupied neighbour, all holes reachable by chained jumps starting
     * behind it. Step targets are put into passedholes first, so a jump chain that ends next to
     * the start does not list them again. Because this hole stays occupied during the search, no
     * chain lands back on it.
     */
    public void getPossibleMoves(Vector moves)
    {
        moves.removeAllElements();
        Vector jumpholes=new Vector();
        Vector passedholes=new Vector();
        Hole uph=upperRightHole();
        Hole upl=upperLeftHole();
        Hole rh=rightHole();
        Hole lh=leftHole();
        Hole lorh=lowerRightHole();
        Hole lolh=lowerLeftHole();

        if (uph!=null && uph.marble==null && !uph.isDummy && uph.canEnter(marble))
        {
            moves.addElement(uph);
            passedholes.addElement(uph);
        }
        if (upl!=null && upl.marble==null && !upl.isDummy && upl.canEnter(marble))
        {
            moves.addElement(upl);
            passedholes.addElement(upl);
        }
        if (rh!=null && rh.marble==null && !rh.isDummy && rh.canEnter(marble))
        {
            moves.addElement(rh);
            passedholes.addElement(rh);
        }
        if (lh!=null && lh.marble==null && !lh.isDummy && lh.canEnter(marble))
        {
            moves.addElement(lh);
            passedholes.addElement(lh);
        }
        if (lorh!=null && lorh.marble==null && !lorh.isDummy && lorh.canEnter(marble))
        {
            moves.addElement(lorh);
            passedholes.addElement(lorh);
        }
        if (lolh!=null && lolh.marble==null && !lolh.isDummy && lolh.canEnter(marble))
        {
            moves.addElement(lolh);
            passedholes.addElement(lolh);
        }

        if (uph!=null && uph.marble!=null)
        {
            // jumpholes is reused for each direction, so it is cleared before each search and its
            // results are appended to moves.
            jumpholes.removeAllElements();
            addJumpHoles(uph.upperRightHole(),jumpholes,passedholes);
            appendAll(moves,jumpholes);
        }
        if (upl!=null && upl.marble!=null)
        {
            jumpholes.removeAllElements();
            addJumpHoles(upl.upperLeftHole(),jumpholes,passedholes);
            appendAll(moves,jumpholes);
        }
        if (rh!=null && rh.marble!=null)
        {
            jumpholes.removeAllElements();
            addJumpHoles(rh.rightHole(),jumpholes,passedholes);
            appendAll(moves,jumpholes);
        }
        if (lh!=null && lh.marble!=null)
        {
            jumpholes.removeAllElements();
            addJumpHoles(lh.leftHole(),jumpholes,passedholes);
            appendAll(moves,jumpholes);
        }
        if (lorh!=null && lorh.marble!=null)
        {
            jumpholes.removeAllElements();
            addJumpHoles(lorh.lowerRightHole(),jumpholes,passedholes);
            appendAll(moves,jumpholes);
        }
        if (lolh!=null && lolh.marble!=null)
        {
            jumpholes.removeAllElements();
            addJumpHoles(lolh.lowerLeftHole(),jumpholes,passedholes);
            appendAll(moves,jumpholes);
        }
    }

    /**
     * Encodes candidate moves from this hole into moves. With iallmoves, every target from
     * getPossibleMoves is encoded. Otherwise only the two targets with the lowest getGoalDis
     * toward ttriangle are kept, second-best first and best last. An empty result means the marble
     * cannot move. With a single candidate, both entries encode the same move.
     */
    public void goodPossibleMoves(int ttriangle,int player,int movescnt,boolean iallmoves,ArrayListInt moves)
    {
        moves.removeAllElements();
        Vector m=new Vector();
        getPossibleMoves(m);
        if (m.size()==0)
            return;
        if (iallmoves)
        {
            for(int i=0;i<m.size();++i)
            {
                Hole t=(Hole)m.elementAt(i);
                moves.addElement(Board.encodeMove(this,t));
            }
        }
        else
        {
            // Example with target distances 5, 3, 4. At index 1, 3 beats 5, so t2 becomes the
            // first target and t the second. At index 2, 4 is not below 3 but is below 5, so t2
            // becomes it, giving t2=4 and t=3. Ties keep the earlier target.
            Hole t=(Hole)m.elementAt(0);
            Hole t2=(Hole)m.elementAt(0);
            for(int i=0;i<m.size();++i)
            {
                Hole th=(Hole)m.elementAt(i);
                // The distance of this hole cancels out in every comparison, so targets are ranked
                // by their own getGoalDis alone. Neighbour bonuses are judged on the current
                // board, with the mover still in this hole.
                int d=getGoalDis(ttriangle,player,movescnt)-th.getGoalDis(ttriangle,player,movescnt);
                if (d>getGoalDis(ttriangle,player,movescnt)-t.getGoalDis(ttriangle,player,movescnt))
                {
                    t2=t;
                    t=th;
                }
                else
                {
                    // While both picks are the first move, the first other move becomes the second.
                    if ((t2==t && th!=t) || d>getGoalDis(ttriangle,player,movescnt)-t2.getGoalDis(ttriangle,player,movescnt))
                    {
                        t2=th;
                    }

                }
            }
            moves.addElement(Board.encodeMove(this,t2));
            moves.addElement(Board.encodeMove(this,t));
        }

    }

    /**
     * Scores how far this hole is from triangle ttri, which runs 1 to 6 and indexes goalDis. After
     * move 18, base distances of 7 or more map to steeper values (7→8, 10→20, 14→50, 15→71) and
     * return without the neighbour adjustment; smaller bases fall through. Otherwise one is added
     * when no neighbour holds a marble, or when one of the two neighbours facing ttri holds
     * another player's marble.
     */
    public int getGoalDis(int ttri,int player,int movescnt)
    {
        if (movescnt>18)
        {
            // Gaps between the mapped values grow from 3 to 9, so late in the game a hole far from
            // the goal costs much more than its base distance.
            if (goalDis[ttri-1]>14)
            return goalDis[ttri-1]+56;
            else if (goalDis[ttri-1]==14)
            return 50;
            else if (goalDis[ttri-1]==13)
            return 41;
            else if (goalDis[ttri-1]==12)
            return 33;
            else if (goalDis[ttri-1]==11)
            return 26;
            else if (goalDis[ttri-1]==10)
            return 20;
            else if (goalDis[ttri-1]==9)
            return 15;
            else if (goalDis[ttri-1]==8)
            return 11;
            else if (goalDis[ttri-1]==7)
            return 8;
        }

        int r=goalDis[ttri-1];
        // Example for ttri 1 with base 4: no neighbours gives 5; only an own marble on the left
        // gives 4; an opponent marble upper-left gives 5.
        if ((leftHole()!=null && leftHole().marble!=null) ||
                (rightHole()!=null && rightHole().marble!=null) ||
                (upperRightHole()!=null && upperRightHole().marble!=null) ||
                (upperLeftHole()!=null && upperLeftHole().marble!=null) ||
                (lowerLeftHole()!=null && lowerLeftHole().marble!=null) ||
                (lowerRightHole()!=null && lowerRightHole().marble!=null))
        {
            // Each triangle checks its own pair of directions: 1 upper-left/upper-right, 2
            // right/upper-right, 3 right/lower-right, 4 lower-left/lower-right, 5 lower-left/left,
            // 6 upper-left/left.
            if (ttri==1)
            {
                if ((upperLeftHole()!=null && upperLeftHole().marble!=null && upperLeftHole().marble.player!=player) ||
                        (upperRightHole()!=null && upperRightHole().marble!=null && upperRightHole().marble.player!=player))
                {
                    ++r;
                }
            }
            else if (ttri==2)
            {
                if ((rightHole()!=null && rightHole().marble!=null && rightHole().marble.player!=player) ||
                        (upperRightHole()!=null && upperRightHole().marble!=null && upperRightHole().marble.player!=player))
                {
                    ++r;
                }
            }
            else if (ttri==3)
            {
                if ((rightHole()!=null && rightHole().marble!=null && rightHole().marble.player!=player) ||
                    (lowerRightHole()!=null && lowerRightHole().marble!=null && lowerRightHole().marble.player!=player))
                {
                    ++r;
                }
            }
            else if (ttri==4)
            {
                if ((lowerLeftHole()!=null && lowerLeftHole().marble!=null && lowerLeftHole().marble.player!=player) ||
                        (lowerRightHole()!=null && lowerRightHole().marble!=null && lowerRightHole().marble.player!=player))
                {
                    ++r;
                }
            }
            else if (ttri==5)
            {
                if ((lowerLeftHole()!=null && lowerLeftHole().marble!=null && lowerLeftHole().marble.player!=player) ||
                        (leftHole()!=null && leftHole().marble!=null && leftHole().marble.player!=player))
                {
                    ++r;
                }
            }
            else if (ttri==6)
            {
                if ((upperLeftHole()!=null && upperLeftHole().marble!=null && upperLeftHole().marble.player!=player) ||
                        (leftHole()!=null && leftHole().marble!=null && leftHole().marble.player!=player))
                {
                    ++r;
                }
            }

        }
        else
        {
            ++r;
        }
        return r;
    }

    /**
     * ttri is one-based, as in getGoalDis. Values stay zero until setNewDis is called.
     */
    public int getNewDis(int ttri)
    {
        return newDis[ttri-1];
    }

    public void setNewDis(int d1,int d2,int d3,int d4,int d5,int d6)
    {
        newDis[0]=d1;
        newDis[1]=d2;
        newDis[2]=d3;
        newDis[3]=d4;
        newDis[4]=d5;
        newDis[5]=d6;
    }

    /**
     * Writes the shared array, so every clone of this hole sees the new distances.
     */
    public void setGoalDis(int d1,int d2,int d3,int d4,int d5,int d6)
    {
        goalDis[0]=d1;
        goalDis[1]=d2;
        goalDis[2]=d3;
        goalDis[3]=d4;
        goalDis[4]=d5;
        goalDis[5]=d6;
    }

    public boolean isSelected()
    {
        if (marble!=null)
            return marble.selected;
        else
            return false;
    }

    public void setSelect(boolean isselected)
    {
        if (marble!=null)
            marble.selected=isselected;
    }

    public Hole leftHole()
    {
        return board.getHoleAt(x-1,y);
    }
    public Hole rightHole()
    {
        return board.getHoleAt(x+1,y);
    }
    /**
     * Rows are offset by parity. On odd rows, (5,3) has upper-left (4,2) and upper-right (5,2); on
     * even rows, (5,2) has (5,1) and (6,1). The lower neighbours follow the same rule.
     */
    public Hole upperLeftHole()
    {
        if ((y & 1)!=0)
            return board.getHoleAt(x-1,y-1);
        else
            return board.getHoleAt(x,y-1);
    }
    public Hole upperRightHole()
    {
        if ((y & 1)!=0)
            return board.getHoleAt(x,y-1);
        else
            return board.getHoleAt(x+1,y-1);
    }
    public Hole lowerLeftHole()
    {
        if ((y & 1)!=0)
            return board.getHoleAt(x-1,y+1);
        else
            return board.getHoleAt(x,y+1);
    }
    public Hole lowerRightHole()
    {
        if ((y & 1)!=0)
            return board.getHoleAt(x,y+1);
        else
            return board.getHoleAt(x+1,y+1);
    }
    /**
     * Only point-zone and dummy holes restrict entry, by the marble's legal list; for those holes
     * tm must be non-null.
     */
    private boolean canEnter(Marble tm)
    {
        if (isInPointZone || isDummy)
        {
            return tm.isLegal(x,y);
        }
        else
            return true;
    }
    /**
     * Compares coordinates with each of the six neighbours, so it also works for a hole from
     * another board copy.
     */
    public boolean isNeighbour(int x2,int y2)
    {
        Hole th=upperRightHole();
        if ((th!=null && th.x==x2 && th.y==y2))
            return true;
        th=upperLeftHole();
        if ((th!=null && th.x==x2 && th.y==y2))
            return true;
        th=leftHole();
        if ((th!=null && th.x==x2 && th.y==y2))
            return true;
        th=rightHole();
        if ((th!=null && th.x==x2 && th.y==y2))
            return true;
        th=lowerLeftHole();
        if ((th!=null && th.x==x2 && th.y==y2))
            return true;
        th=lowerRightHole();
        if ((th!=null && th.x==x2 && th.y==y2))
            return true;
        return false;
    }

    /**
     * Decides the direction from the sprites' screen positions, not grid coordinates, treating a
     * smaller y as upper; both sprites must be set. The same position, or equal x with different
     * y, gives NEIGHBOUR_INVALID.
     */
    public int getNeighbourType(Hole h)
    {
        int x1=sprite.x;
        int y1=sprite.y;
        int x2=h.sprite.x;
        int y2=h.sprite.y;
        if (x2>x1 && y2<y1)
            return Hole.NEIGHBOUR_UPPER_RIGHT;
        else if (x2<x1 && y2<y1)
            return Hole.NEIGHBOUR_UPPER_LEFT;
        else if (x2<x1 && y2==y1)
            return Hole.NEIGHBOUR_LEFT;
        else if (x2>x1 && y2==y1)
            return Hole.NEIGHBOUR_RIGHT;
        else if (x2>x1 && y2>y1)
            return Hole.NEIGHBOUR_LOWER_RIGHT;
        else if (x2<x1 && y2>y1)
            return Hole.NEIGHBOUR_LOWER_LEFT;
        else
            return Hole.NEIGHBOUR_INVALID;

    }

    /**
     * Depth-first search for a jump route from c to th for the marble in this hole, called with c
     * as this hole. On reaching th it returns true and fills path backwards: each hole passed on
     * the way back, ending with the start, while th itself is left out. pathhint records visited
     * holes so each is tried once. Example: if start S jumps to A, then to th, path becomes [A,
     * S].
     */
    public boolean assemblePath(Hole c,Hole th,Vector path,Vector pathhint)
    {
        if (c==null || c.isDummy || containsHole(path,c) || containsHole(pathhint,c))
        {
            if (c!=null)
                pathhint.addElement(c);
            return false;
        }
        else
        {
            // Only the starting hole may be occupied; every later landing must be empty.
            if ((x==c.x && y==c.y) || c.marble==null)
            {

                // The target counts only if the marble may enter it.
                if (c.x==th.x && c.y==th.y && c.canEnter(marble))
                {
                    pathhint.addElement(c);
                    return true;
                }
                else
                {
                    pathhint.addElement(c);
                    // Directions are tried in the order upper-left, upper-right, right,
                    // lower-right, lower-left, left, so the first route found in that order wins,
                    // not the shortest.
                    if (c.upperLeftHole()!=null && c.upperLeftHole().marble!=null && c.canEnter(marble))
                    {
                        if (assemblePath(c.upperLeftHole().upperLeftHole(),th,path,pathhint))
                        {
                            path.addElement(c);
                            return true;
                        }
                        else
                        {
                            pathhint.addElement(c);
                        }

                    }
                    if (c.upperRightHole()!=null && c.upperRightHole().marble!=null && c.canEnter(marble))
                    {
                        if (assemblePath(c.upperRightHole().upperRightHole(),th,path,pathhint))
                        {
                            path.addElement(c);
                            return true;
                        }
                        else
                        {
                            pathhint.addElement(c);
                        }

                    }
                    if (c.rightHole()!=null && c.rightHole().marble!=null && c.canEnter(marble))
                    {
                        if (assemblePath(c.rightHole().rightHole(),th,path,pathhint))
                        {
                            path.addElement(c);
                            return true;
                        }
                        else
                        {
                            pathhint.addElement(c);
                        }

                    }
                    if (c.lowerRightHole()!=null && c.lowerRightHole().marble!=null && c.canEnter(marble))
                    {
                        if (assemblePath(c.lowerRightHole().lowerRightHole(),th,path,pathhint))
                        {
                            path.addElement(c);
                            return true;
                        }
                        else
                        {
                            pathhint.addElement(c);
                        }
                    }
                    if (c.lowerLeftHole()!=null && c.lowerLeftHole().marble!=null && c.canEnter(marble))
                    {
                        if (assemblePath(c.lowerLeftHole().lowerLeftHole(),th,path,pathhint))
                        {
                            path.addElement(c);
                            return true;
                        }
                        else
                        {
                            pathhint.addElement(c);
                        }
                    }
                    if (c.leftHole()!=null && c.leftHole().marble!=null && c.canEnter(marble))
                    {
                        if (assemblePath(c.leftHole().leftHole(),th,path,pathhint))
                        {
                            path.addElement(c);
                            return true;
                        }
                        else
                        {
                            pathhint.addElement(c);
                        }
                    }
                    return false;
                }
            } // if (x==c.x && y==c.y) || c.marble==null
            else
            {
                // An occupied hole other than the start cannot be a landing.
                pathhint.addElement(c);
                return false;
            }
        }
    }
}
