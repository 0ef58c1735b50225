package eelk.koguja.util;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * The program's icons. They are drawn in code as simple placeholders: a check mark, or a letter
 * on a coloured square. Images are created once and kept by the factory, so callers must not
 * dispose them.
 */
public final class ImageFactory {

  /**
   * The icons, each with the letter it shows.
   */
  public static enum ImageCollection {
    CHECK(""), COPY("C"), CUT("X"), EDIT("E"), FAMILY("F"), FINDRELATIVES("R"), GROUP("G"),
    NEW("N"), PASTE("P"), RELATIONSHIP("&"), VIEW("V");

    private final String letter;

    private ImageCollection(String letter) {
      this.letter = letter;
    }
  }

  private static final int SIZE = 16;

  private static final RGB BACKGROUND = new RGB(255, 255, 255);

  private static final Map<ImageCollection, ImageDescriptor> descriptors = new EnumMap<ImageCollection, ImageDescriptor>(ImageCollection.class);

  private static final Map<ImageCollection, Image> images = new EnumMap<ImageCollection, Image>(ImageCollection.class);

  private ImageFactory() {
  }

  /**
   * @return the icon's descriptor, e.g. for an action
   */
  public static ImageDescriptor getImageDescriptor(ImageCollection ic) {
    ImageDescriptor d = descriptors.get(ic);
    if (d == null) {
      final ImageData data = draw(ic);
      d = ImageDescriptor.createFromImageDataProvider(zoom -> zoom == 100 ? data : null);
      descriptors.put(ic, d);
    }
    return d;
  }

  /**
   * @return the icon's image, created once and owned by the factory
   */
  public static Image getImage(ImageCollection ic) {
    Image img = images.get(ic);
    if (img == null || img.isDisposed()) {
      img = getImageDescriptor(ic).createImage();
      images.put(ic, img);
    }
    return img;
  }

  /**
   * Draws the icon on a white background, which becomes transparent.
   */
  private static ImageData draw(ImageCollection ic) {
    Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
    Image img = new Image(display, SIZE, SIZE);
    GC gc = new GC(img);
    gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
    gc.fillRectangle(0, 0, SIZE, SIZE);
    gc.setForeground(display.getSystemColor(SWT.COLOR_DARK_BLUE));
    if (ic == ImageCollection.CHECK) {
      gc.setLineWidth(2);
      gc.drawPolyline(new int[] { 2, 8, 6, 12, 13, 3 });
    } else {
      gc.setBackground(display.getSystemColor(SWT.COLOR_YELLOW));
      gc.fillRoundRectangle(0, 0, SIZE - 1, SIZE - 1, 5, 5);
      gc.drawRoundRectangle(0, 0, SIZE - 1, SIZE - 1, 5, 5);
      Point ext = gc.textExtent(ic.letter);
      gc.drawString(ic.letter, (SIZE - ext.x) / 2, (SIZE - ext.y) / 2, true);
    }
    gc.dispose();
    ImageData data = img.getImageData();
    img.dispose();
    data.alphaData = null;
    data.transparentPixel = data.palette.getPixel(BACKGROUND);
    return data;
  }
}
