/*
 * A menu node that holds an ordered list of child options and a link to its parent. A null parent
 * marks the root.
 */
package com.belrenor.craigslist.craigsflix;

import java.util.ArrayList;
import java.util.List;

public class MainMenuMultiOption extends MainMenuOption {

    private List<MainMenuOption> children;
    private MainMenuMultiOption parent;

    public MainMenuMultiOption(String title, String subtitle, String drawable, MainMenuMultiOption parent) {
        super(title, subtitle, drawable);
        children = new ArrayList<>();
        this.parent = parent;
    }

    public MainMenuMultiOption getParent() {
        return parent;
    }

    public List<MainMenuOption> getChildren() {
        return children;
    }

    /**
     * The list is stored as given, not copied, so later changes to the caller's list show up here.
     */
    public void setChildren(List<MainMenuOption> children) {
        this.children = children;
    }
}
