/*
 * Holds the geometry, colors, state flags and listeners of a rectangular UI component with rounded
 * corners. configure sets padding, corner sizes and colors. layout then turns a content size and
 * an anchor into an outer box that fits the available area, resolves the -1 target sizes and
 * builds four corner masks from a drawn rounded rectangle. Progress, delay and the stopped flag
 * are each read and written under their own lock object, so calls from different threads see each
 * other's writes.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * UI Component
 */
public class Widget
{
    /**
     * Rect position point X
     */
    public int posX = 0;

    /**
     * Rect position point Y
     */
    public int posY = 0;

    /**
     * Anchoring
     */
    public int anchor = 1;


    /**
     * Button Font
     */
    public Font font = null;

    /**
     * Text padding parameters
     */
    public int paddingX = 4;
    public int paddingY = 4;

    /**
     * Corner arc sizes parameters
     */
    public int cornerWidth = 8;
    public int cornerHeight = 8;

    /**
     * Border colors
     */
    public int[] borderColors = {0,0,0};

    public int borderWidth = 0;

    /**
     * Fill colors
     */
    public int[] fillColors = {0,0,0};

    /**
     * Corner masks
     */
    public boolean[][] topLeftMask = null;
    public boolean[][] topRightMask = null;
    public boolean[][] bottomLeftMask = null;
    public boolean[][] bottomRightMask = null;

    /**
     * Size of the padded box computed by layout; it is reduced there when the box is cut off at
     * the left or top edge.
     */
    public int outerHeight = 0;
    public int outerWidth = 0;

    public boolean selected = false;
    public boolean focused = false;
    public boolean enabled = false;
    public boolean pressed = false;
    public boolean hovered = false;
    public boolean dirty = false;
      
    public int index = 0;    
    public int lastIndex = 0;
    public int targetWidth = 0; // -1 means computed in layout
    public int targetHeight = 0; // -1 means same as targetWidth
    public int anchorOne=0; // anchoring value used for slot 1
    public int anchorTwo=0; // anchoring value used for slot 2
    public int anchorThree=0; // anchoring value used for slot 3
    public int slot=0;
    /**
     * Negative offsets recorded by layout when the box is cut at the left or top edge; each call
     * adds to the earlier value rather than resetting it.
     */
    protected int clipLeft=0;
    protected int clipTop=0;
    private int progress=0;
    private int delay = 0;
     /**
      * Each of progress, delay and stopped has its own lock, so a thread holding one does not
      * block access to the others.
      */
     private final Object progressLock;    
    private final Object delayLock;

    protected boolean autoSize=true; 

    protected EventListener listener;
    protected Callback callback;

    private boolean stopped = false;
    private final Object stateLock;
   
    
    /**
     * The default colors are replaced by ArrayUtil.getColors(6), and the key map comes from
     * KeyMap.getInstance(); layer is set only here.
     */
    public Widget( int layer)
    {
        this.layer = layer;
        borderColors = ArrayUtil.getColors(6);
        fillColors = ArrayUtil.getColors(6);
        progressLock = new Object();
        stateLock = new Object();
        delayLock = new Object();
       
        keys = KeyMap.getInstance();
        }

    /**
     * Initial Configure method. Padding and corner sizes are always set to 4 and the border width to 0.
     * @param bor_col border colors
     * @param fil_col fill colors
     */
public final void configure(int textPaddingX,int textPaddingY,int _cornerWidth,int _cornerHeight,int[]bor_col,int font,int[] fil_col)
{
    this.paddingX = 4;
    this.paddingY = 4;
    this.cornerWidth = 4;
    this.cornerHeight = 4;
    // The arrays are stored by reference, so later changes the caller makes to them show through
    // in this widget.
    this.borderColors = bor_col;
    this.borderWidth = 0;
    this.fillColors = fil_col;

}



public final void setCallback(Callback callback)
    {
        this.callback = callback;
    }

    /**
     * Register Event Listener for the button.
     *
     * @param e Event Listener interface.
     */
public final void setListener (EventListener e)
    {
        this.listener = e;
    }

protected KeyMap keys;
private int layer;

    public final void setProgress(int leftMaskPercents)
    {
        synchronized(progressLock)
        {
            progress = leftMaskPercents;
        }
    }
    public final int getProgress()
    {
        synchronized(progressLock)
        {
            return progress;
        }
    }

public final void setDelay(int delay)
{
    synchronized(delayLock)
        {
            this.delay = delay;
        }
}

    public final int getDelay()
    {
        synchronized(delayLock)
        {
            return delay;
        }
    }
    

    public final void setStopped(boolean value)
    {
        synchronized(stateLock)
        {
            stopped = value;
        }
    }
    public final boolean isStopped()
    {
        synchronized(stateLock)
        {
            return stopped;
        }       
    }

     /**
     * Move to specified insets based on anchoring point and build the corner masks
     */
protected final void layout(int height, int width, int maxHeight,int maxWidth,int slot)
{
    this.slot = slot;
    // Padding is added on both sides: content 60x20 with padding 4 gives outerWidth 68 and
    // outerHeight 28.
    outerHeight = height+2*paddingY;
    outerWidth = width+2*paddingX;

    // Anchor 2 treats posY as the bottom edge and anchor 3 treats posX as the right edge. Anchor 4
    // falls through into case 3, so the point becomes the bottom-right corner. Any other value
    // keeps the point as the top-left.
    switch(anchor)
    {
        case 2:
            posY=posY-outerHeight;
            break;
        case 4:
            posY=posY-outerHeight;
        case 3:
            posX=posX-outerWidth;
            break;
    }

    // A box starting left of 0 is cut rather than moved: posX -10 with outerWidth 68 leaves
    // clipLeft -10, outerWidth 58 and posX 0.
    if (posX < 0)
    {
        clipLeft = clipLeft+posX;
        outerWidth = outerWidth+posX;
        posX = 0;
    }
    // A box past the right edge is moved left and keeps its width: posX 100, outerWidth 68 and
    // maxWidth 120 give posX 52.
    if (posX+outerWidth > maxWidth)
    {
        posX = posX+maxWidth-(posX+outerWidth);    
    }
    if (posY < 0)
    {
        clipTop = clipTop+posY;
        outerHeight = outerHeight+posY;
        posY = 0;
    }
    if (posY+outerHeight > maxHeight)
    {
        posY = posY+maxHeight-(posY+outerHeight);
    }

    // anchor 5 centers the widget
    if(anchor==5)
    {
        // Centering runs after the edge checks and overrides their position, though any width or
        // height cut made there stays; a box larger than the area is pinned at 0.
        posX=(maxWidth-outerWidth)/2;
        posY=(maxHeight-outerHeight)/2;
        if(posX<0)
            posX=0;
        if(posY<0)
            posY=0;
    }
    
    

    // A target width of -1 is resolved from the anchoring value of the current slot. Values 1 to 4
    // take outerHeight and 5 to 8 take outerWidth; any other value or slot leaves it at -1.
    if (targetWidth == -1)
    {
        int anchoringValue = 0;
        if(slot==1)
            anchoringValue = anchorOne;
        else if(slot==2)
            anchoringValue = anchorTwo;
        else if (slot==3)
            anchoringValue = anchorThree;
        switch(anchoringValue)
        {
            case 1:
            case 2:
            case 3:
            case 4:
                targetWidth = outerHeight;
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                targetWidth = outerWidth;
                break;
        }
    }
    // This runs after the width is resolved, so a -1 height copies the final width, which may
    // itself still be -1.
    if (targetHeight == -1)
    {
        targetHeight = targetWidth;
    }
    

    // Image.createImage needs both sizes to be positive, so this block relies on both corner sizes
    // being above 0 whenever either one is.
    if(cornerWidth>0 || cornerHeight>0)
    {        
        //draw a rounded rect into a mutable image and extract the rgb data
        Image im = Image.createImage(2*cornerWidth, 2*cornerHeight);
        Graphics g = im.getGraphics();
        g.setColor(0xffffff);
        g.fillRect(0,0,im.getWidth() ,im.getHeight());
        g.setColor(0x0);
        
        g.fillRoundRect(0,0,im.getWidth() ,im.getHeight() , cornerWidth ,cornerHeight );
        int[] rgb = new int[im.getWidth() *im.getHeight() ];
        im.getRGB(rgb, 0, im.getWidth() , 0, 0, im.getWidth() ,im.getHeight() );

        //store the data about all white pixels from mutable image
        boolean[] bMask = new boolean[im.getWidth() *im.getHeight() ];
        for(int ir=0;ir<im.getWidth() *im.getHeight() ;ir++)
        {
            // Mutable images are opaque, so pixels left white read as 0xffffffff; true marks
            // pixels outside the rounded shape.
            bMask[ir] = (rgb[ir]==0xffffffff);
        }

        // Each mask is allocated at the full image size, while the loop below writes only its
        // first half of rows and columns, with the matching quadrant shifted to index 0.
        this.bottomLeftMask = new boolean[im.getHeight() ][im.getWidth() ];
        this.bottomRightMask = new boolean[im.getHeight() ][im.getWidth() ];
        this.topLeftMask = new boolean[im.getHeight() ][im.getWidth() ];
        this.topRightMask = new boolean[im.getHeight() ][im.getWidth() ];

        //split the mask into its four corner quadrants
        for(int ir=0;ir<im.getHeight() ;ir++)
        {
            for(int ic=0;ic<im.getWidth() ;ic++)
            {
                // With cornerWidth 4 the image is 8 wide, so columns 0 to 3 go to the left masks
                // and columns 4 to 7 go to the right masks as 0 to 3.
                if(ir<im.getHeight() /2 && ic<im.getWidth() /2)
                {
                    topLeftMask[ir][ic] = bMask[ir*im.getWidth() +ic];
                }
                if(ir<im.getHeight() /2 && ic>=im.getWidth() /2)
                {
                    topRightMask[ir][ic-im.getWidth() /2] = bMask[ir*im.getWidth() +ic];
                }
                if(ir>=im.getHeight() /2 && ic<im.getWidth() /2)
                {
                    bottomLeftMask[ir-im.getHeight() /2][ic] = bMask[ir*im.getWidth() +ic];
                }
                if(ir>=im.getHeight() /2 && ic>=im.getWidth() /2)
                {
                    bottomRightMask[ir-im.getHeight() /2][ic-im.getWidth() /2] = bMask[ir*im.getWidth() +ic];
                }
            }
        }
    }
}
    
    public final int getLayer() { return layer ;}


}
