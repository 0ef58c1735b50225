package eelk.koguja.util;

/**
 * Rights checks of the logged-in user against the database (implemented by {@link DbUtil}).
 */
public interface IDbUtil {

  /**
   * A right asked for. The database keeps levels 0 read, 1 write and 2 admin: Write needs level 1,
   * Delete and Admin need level 2.
   */
  enum Permission {
    Write(1), Delete(2), Admin(2);

    private final int level;

    private Permission(int level) {
      this.level = level;
    }

    /**
     * @return the least level that grants this right
     */
    public int getLevel() {
      return level;
    }
  }
}
