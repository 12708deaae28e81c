/*
 * Holds the live add/edit components keyed by their class. Insertion order is kept, so entrySet
 * and values iterate in put order. Each put gives the component a back-reference to this map, so
 * components can reach one another through get. Lookups take either a class or a ComponentType.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.util;

import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.EditionComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.TitleComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.TitleGroupedComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.Component;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ComponentMap {
    /**
     * Declared as HashMap but built as LinkedHashMap, which keeps the put order.
     */
    protected HashMap<Class<? extends Component<? extends Game>>, Component<? extends Game>> map = new LinkedHashMap<>();

    public void put(Class<? extends Component<? extends Game>> componentClass, Component<? extends Game> component) {
        map.put(componentClass, component);
        component.setComponentMap(this);
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public Set<Map.Entry<Class<? extends Component<? extends Game>>,
            Component<? extends Game>>> entrySet() {
        return map.entrySet();
    }

    public <X extends Component<? extends Game>> X get(ComponentType componentType) {
        return (X) get(componentType.getComponentClass());
    }

    public Collection<Component<? extends Game>> values() {
        return map.values();
    }

    @SuppressWarnings("unchecked")
    public <X extends Component<? extends Game>> X get(Class<X> componentClass) {
        // title and edition components not registered directly are looked up inside the grouped title component
        if ((TitleComponent.class.equals(componentClass) ||
                EditionComponent.class.equals(componentClass)) && !containsKey(componentClass)) {
            // Needs a registered TitleGroupedComponent; without one, get returns null and this
            // call throws NullPointerException.
            return (X) get(TitleGroupedComponent.class).findComponent(componentClass);
        }

        // Returns null for an unregistered class; the cast is unchecked, so a caller that expects
        // the wrong subtype gets a ClassCastException where it assigns the result.
        return (X) map.get(componentClass);
    }
}
