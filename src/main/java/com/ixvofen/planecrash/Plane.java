package com.ixvofen.planecrash;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.ixvofen.nudge.Instance;
import com.ixvofen.nudge.Screen;
import com.ixvofen.nudge.Sprite;

public class Plane extends Instance
{
    Screen screen;
    public int planeType;
    public static final int PLANE1 = 0;
    public static final int PLANE2 = 1;
    public static final int PLANE3 = 2;

    /**
     * Indexes here match PLANE1 to PLANE3 and PLANE_SIZE, so all three arrays must keep the same
     * length and order.
     */
    static final int[] PLANE_IMG_REFERENCE = {R.drawable.plane1, R.drawable.plane2, R.drawable.plane3};
    static final float[] PLANE_SIZE = {0.2f, 0.18f, 0.13f};//Size in percentage of screen width (1f is a plane that is as big as the screen)

    static Sprite[] plane_sprite = new Sprite[PLANE_IMG_REFERENCE.length];
    public Plane plane;

    public Plane(Screen screen, float x, float y,int planeType)
    {
        // generateSprites must run before any Plane is built, or the sprite entry is still null.
        // Cloning gives each plane its own copy of the shared sprite.
        super(plane_sprite[planeType].Clone(), x, y,screen,true);
        this.screen=screen;
        this.planeType=planeType;
        setAnchor(0.5f, 0.5f);
        plane=this;
        // The collision box is shrunk top and bottom by a fifth of the height, so near misses at
        // the wing edges do not count as hits.
        setCollision_dimensions(0,(int)(getHeight()*0.2f),0,(int)(getHeight()*0.2f));
    }

    public void setPlaneType(int planeType){
        this.planeType=planeType;
        // Takes a fresh clone so the shared sprite is never changed, and the plane stays the size
        // given for its type. The collision box is shrunk again to the new sprite's height.
        sprite=plane_sprite[planeType].Clone();
        setCollision_dimensions(0,(int)(getHeight()*0.2f),0,(int)(getHeight()*0.2f));
    }

    /**
     * Sprites are scaled to the screen width, so this must run again if the width changes.
     */
    public static void generateSprites(Screen screen){
        for (int i = 0; i < PLANE_IMG_REFERENCE.length; i++)
        {
            plane_sprite[i] = new Sprite(BitmapFactory.decodeResource(screen.getResources(), PLANE_IMG_REFERENCE[i]), screen.ScreenWidth() * PLANE_SIZE[i]);
            plane_sprite[i].setAnchor(0.5f, 0.5f);
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);
    }
}
