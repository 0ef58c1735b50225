package eelk.koguja.dao;

import eelk.koguja.model.ObjectNotFound;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Data access of one kind of business object: D is the object, E the search expression and R the
 * search result row. Subclasses are singletons reached through a static instance(). Nothing here
 * commits: the caller does.
 */
public abstract class Model<D, E, R> {
  private static final Logger logger = Logger.getLogger(Model.class);

  /** Objects already read by getCashed, by id. */
  private final Map<Integer, D> cache = new HashMap<Integer, D>();

  /**
   * Saves a new object.
   * @return the new id
   */
  public abstract int create(D object) throws SQLException;

  /**
   * Reads one object by id.
   */
  public abstract D get(int objectID) throws SQLException, ObjectNotFound;

  /**
   * Saves the changes of an existing object.
   */
  public abstract void modify(D object) throws SQLException;

  /**
   * Deletes one object by id.
   */
  public abstract void delete(int objectID) throws SQLException, ObjectNotFound;

  /**
   * Finds the rows matching the expression's set criteria.
   */
  public abstract List<R> search(E expression) throws SQLException;

  /**
   * The object of the id as get reads it, read once and then kept; null for a null or unknown id
   * or when the reading fails (which is logged). For the search criteria's texts.
   */
  public D getCashed(Integer id) {
    if (id == null) {
      return null;
    }
    D result = cache.get(id);
    if (result == null) {
      try {
        result = get(id);
        cache.put(id, result);
      } catch (SQLException e) {
        logger.error(getClass().getSimpleName() + " " + id, e);
      } catch (ObjectNotFound e) {
        logger.debug(getClass().getSimpleName() + " " + id + " not found");
      }
    }
    return result;
  }
}
