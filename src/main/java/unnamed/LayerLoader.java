/*
 * Collects background layers one image at a time, then returns them as an array.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/** Loads the background layers, one PNG each, /gfx/layer_N.png. */
public final class LayerLoader {

    private Vector loaded = new Vector();

    public final void load(int i) throws IOException {
        Layer layer = new Layer();
        // If createImage throws, nothing is added, so the array holds only the layers that loaded,
        // in call order.
        layer.image = Image.createImage("/gfx/layer_" + i + ".png");
        loaded.addElement(layer);
    }

    public final Layer[] load() {
        Layer[] layers = new Layer[loaded.size()];
        loaded.copyInto(layers);
        return layers;
    }
}
