/*
 * Stand-in for the MultiType library (yzj.multitype): maps an item to the class that picks its
 * provider and to the object that the provider binds.
 */
package yzj.multitype;

public interface ItemFlattener {

    Class flattenClass(Object item);

    Object flattenItem(Object item);
}
