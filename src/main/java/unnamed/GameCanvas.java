/*
 * Paints a black full-screen background, the splash image centred when it loaded, and the title in
 * large bold white at the bottom centre. The title is read once in the constructor, so a later
 * string change does not reach this canvas.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash screen, shown while the ad SDK starts.
 */
public final class GameCanvas extends Canvas
{
    private Image splash = null;
    private String title;

    public GameCanvas(AppContext app)
    {
        title = app.getMenu().getStrings().snake;
        // A missing splash image leaves only the title.
        try
        {
            splash = Image.createImage(ImageResources.splashPath);
        }catch(Exception e){ splash = null;}
    }

    protected final void paint(Graphics g)
    {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        if(splash!=null)
            g.drawImage(splash, getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
        g.setColor(0xFFFFFF);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
        // Anchored by its bottom, four pixels above the lower edge.
        g.drawString(title, getWidth()/2, getHeight()-4, Graphics.HCENTER | Graphics.BOTTOM);
    }
}
