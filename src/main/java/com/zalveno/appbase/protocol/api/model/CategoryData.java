package com.zalveno.appbase.protocol.api.model;

import com.zalveno.appbase.protocol.api.model.menu.ItemRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单树：全部菜单平铺，以 parentId 相连
 */
public class CategoryData {
    private List<ItemRepository> menus = new ArrayList<ItemRepository>();

    public List<ItemRepository> getMenus() {
        return menus;
    }

    public List<ItemRepository> getChildren(String parentId) {
        List<ItemRepository> children = new ArrayList<ItemRepository>();
        for (ItemRepository menu : menus) {
            if (parentId != null && parentId.equals(menu.getParentId())) {
                children.add(menu);
            }
        }
        return children;
    }

    public ItemRepository findById(String id) {
        for (ItemRepository menu : menus) {
            if (id != null && id.equals(menu.getId())) {
                return menu;
            }
        }
        return null;
    }
}
