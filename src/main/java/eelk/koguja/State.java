package eelk.koguja;

import eelk.koguja.preference.IPreference;

/**
 * Plain holder of view settings; no setter checks its value, so nulls, negatives and zero are
 * stored as given.
 */
public class State {
  private String dbtype;
  private int layout;
  private String basehref;
  private String q;
  private int mode;
  private String type;
  private int rowsperpage;
  private int page;
  private int debug;
  private int sens;  
  private int fontsize;
  
  /**
   * Every field starts from fixed defaults: database type "postgresql", output type "html", 25
   * rows per page, page, layout, mode, debug and sens 0, font size 12, and empty basehref and q.
   */
  public State(IPreference prefs) {
    dbtype = "postgresql";
    layout = 0;
    basehref ="";
    q="";
    mode=0;
    type="html";
    rowsperpage= 25;
    page=0;
    debug=0;
    sens=0;
    fontsize=12;
  }
  /**
   * @return Returns the dbtype.
   */
  public String getDbtype() {
    return dbtype;
  }
  /**
   * @param dbtype The dbtype to set.
   */
  public void setDbtype(String dbtype) {
    this.dbtype = dbtype;
  }
  /**
   * @return Returns the layout.
   */
  public int getLayout() {
    return layout;
  }
  /**
   * @param layout The layout to set.
   */
  public void setLayout(int layout) {
    this.layout = layout;
  }
  /**
   * @return Returns the basehref.
   */
  public String getBasehref() {
    return basehref;
  }
  /**
   * @param basehref The basehref to set.
   */
  public void setBasehref(String basehref) {
    this.basehref = basehref;
  }
  /**
   * @return Returns the q.
   */
  public String getQ() {
    return q;
  }
  /**
   * @param q The q to set.
   */
  public void setQ(String q) {
    this.q = q;
  }
  /**
   * @return Returns the mode.
   */
  public int getMode() {
    return mode;
  }
  /**
   * @param mode The mode to set.
   */
  public void setMode(int mode) {
    this.mode = mode;
  }
  /**
   * @return Returns the type.
   */
  public String getType() {
    return type;
  }
  /**
   * @param type The type to set.
   */
  public void setType(String type) {
    this.type = type;
  }
  /**
   * @return Returns the rowsperpage.
   */
  public int getRowsperpage() {
    return rowsperpage;
  }
  /**
   * @param rowsperpage The rowsperpage to set.
   */
  public void setRowsperpage(int rowsperpage) {
    this.rowsperpage = rowsperpage;
  }
  /**
   * @return Returns the page.
   */
  public int getPage() {
    return page;
  }
  /**
   * @param page The page to set.
   */
  public void setPage(int page) {
    this.page = page;
  }
  /**
   * @return Returns the debug.
   */
  public int getDebug() {
    return debug;
  }
  /**
   * @param debug The debug to set.
   */
  public void setDebug(int debug) {
    this.debug = debug;
  }
  /**
   * @return Returns the sens.
   */
  public int getSens() {
    return sens;
  }
  /**
   * @param sens The sens to set.
   */
  public void setSens(int sens) {
    this.sens = sens;
  }
  /**
   * @return Returns the fontsize.
   */
  public int getFontsize() {
    return fontsize;
  }
  /**
   * @param fontsize The fontsize to set.
   */
  public void setFontsize(int fontsize) {
    this.fontsize = fontsize;
  }
}
