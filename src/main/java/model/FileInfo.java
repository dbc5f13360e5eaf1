/*
 * Plain holder of a file's label, name, path and integer size.
 */
package model;

public class FileInfo {

    public String label;
    public String name;
    public String path;
    public int size;
}
