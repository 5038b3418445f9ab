/*
 * Plain holder for one downloaded file record: its id, name, path, size, time and related task id,
 * all filled through setters.
 */
package com.norreza.weikeparttime.android.model;

/**
 * 下载管理里的一个文件。
 */
public class AlbumItem {
    private int id; // 下载记录 id
    private String name;
    private String path;
    /**
     * Boxed Long, so it is null until it is set, and unboxing it before then throws.
     */
    private Long size; // 字节
    private Long time; // 毫秒
    private String taskId;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Long getTime() {
        return time;
    }

    /**
     * Another name for getTime; both return the same millisecond value.
     */
    public Long getDate() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
