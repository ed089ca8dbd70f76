// Stand-in for the JieLi FAT file-system SDK (com.jieli.jl_fatfs), not served by any registry: a file on the watch.
package com.jieli.jl_fatfs.model;

public class FatFile {
    private String name;
    private String path;
    private int size;

    public FatFile(String name, String path, int size) {
        this.name = name;
        this.path = path;
        this.size = size;
    }

    public String getName() { return name; }
    public String getPath() { return path; }
    public int getSize() { return size; }

    @Override
    public String toString() {
        return "FatFile{" + path + ", " + size + "}";
    }
}
