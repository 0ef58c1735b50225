package eelk.koguja.dao;

import eelk.koguja.model.ObjectNotFound;

import java.sql.SQLException;
import java.util.List;

/**
 * Data access of one kind of business object: D is the object, E the search expression and R the
 * search result row. Subclasses are singletons reached through a static instance(). Nothing here
 * commits: the caller does.
 */
public abstract class Model<D, E, R> {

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
}
