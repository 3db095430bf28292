package unnamed;

import javax.microedition.lcdui.Image;

/** One background layer. */
public final class Layer {

    /**
     * Filled by LayerLoader; null until then.
     */
    public Image image;
}
