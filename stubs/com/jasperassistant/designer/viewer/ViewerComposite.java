package com.jasperassistant.designer.viewer;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Stand-in for the SWT report viewer of the same name, which no package registry serves. It
 * offers only what DlgReportPreview uses: the pages of a filled report, drawn by JasperReports
 * itself (JasperPrintManager.printPageToImage) and shown one below the other as SWT images in a
 * scrolled area.
 */
public class ViewerComposite extends Composite {
  private static final Logger logger = Logger.getLogger(ViewerComposite.class);

  /**
   * Scale of the page images: 1 gives one pixel per report point.
   */
  private static final float ZOOM = 1.0f;

  private final ScrolledComposite scroll;

  private final Composite pages;

  private final List<Image> images = new ArrayList<Image>();

  public ViewerComposite(Composite parent, int style) {
    super(parent, style);
    setLayout(new FillLayout());
    scroll = new ScrolledComposite(this, SWT.H_SCROLL | SWT.V_SCROLL);
    pages = new Composite(scroll, SWT.NONE);
    pages.setLayout(new GridLayout(1, false));
    scroll.setContent(pages);
    scroll.setExpandHorizontal(true);
    scroll.setExpandVertical(true);
    addListener(SWT.Dispose, e -> disposeImages());
  }

  /**
   * @return the viewer that shows the document: this composite
   */
  public ViewerComposite getReportViewer() {
    return this;
  }

  /**
   * Shows the pages of the filled report.
   */
  public void setDocument(JasperPrint document) {
    for (Control c : pages.getChildren())
      c.dispose();
    disposeImages();
    int count = document == null ? 0 : document.getPages().size();
    try {
      for (int i = 0; i < count; i++) {
        Image image = new Image(getDisplay(), toImageData(JasperPrintManager.printPageToImage(document, i, ZOOM)));
        images.add(image);
        Label page = new Label(pages, SWT.BORDER);
        page.setImage(image);
      }
    } catch (JRException e) {
      logger.error("Cannot draw the report", e);
      new Label(pages, SWT.WRAP).setText(String.valueOf(e.getMessage()));
    }
    scroll.setMinSize(pages.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    pages.layout();
  }

  /**
   * Copies an AWT image's pixels into SWT image data.
   */
  private static ImageData toImageData(java.awt.Image awtImage) {
    BufferedImage bi;
    if (awtImage instanceof BufferedImage) {
      bi = (BufferedImage) awtImage;
    } else {
      bi = new BufferedImage(awtImage.getWidth(null), awtImage.getHeight(null), BufferedImage.TYPE_INT_RGB);
      bi.getGraphics().drawImage(awtImage, 0, 0, null);
    }
    int w = bi.getWidth();
    int h = bi.getHeight();
    ImageData data = new ImageData(w, h, 24, new PaletteData(0xFF0000, 0x00FF00, 0x0000FF));
    int[] row = new int[w];
    for (int y = 0; y < h; y++) {
      bi.getRGB(0, y, w, 1, row, 0, w);
      for (int x = 0; x < w; x++)
        row[x] &= 0xFFFFFF;
      data.setPixels(0, y, w, row, 0);
    }
    return data;
  }

  private void disposeImages() {
    for (Image image : images)
      image.dispose();
    images.clear();
  }
}
