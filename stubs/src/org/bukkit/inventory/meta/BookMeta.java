// Stand-in for the Minecraft server API, not the real one: only what the plugin calls.
package org.bukkit.inventory.meta;

public class BookMeta extends ItemMeta {

    private String title;
    private String author;

    public boolean hasTitle()            { return title != null; }
    public String getTitle()             { return title; }
    public void setTitle(String title)   { this.title = title; }
    public String getAuthor()            { return author; }
    public void setAuthor(String author) { this.author = author; }

    @Override
    public BookMeta clone() {
        return (BookMeta) super.clone();
    }
}
