/*
 * Rewraps each component of a Firebase registrar so that building it is bracketed by
 * ComponentTrace.beginSection, with the component's name, and ComponentTrace.endSection. The
 * output list has one entry per input, in the registrar's order.
 */
package app.firebase2;

import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

import registry.RegisteredComponent;

public class TracingRegistrarProcessor implements ComponentRegistrarProcessor {
    @Override // com.google.firebase.components.ComponentRegistrarProcessor
    public List processRegistrar(ComponentRegistrar registrar) {
        List result = new ArrayList<>();
        for (final RegisteredComponent component : registrar.getComponents()) {
            final String componentName = component.getName();
            // Components with a null name are passed on unchanged and are not traced.
            RegisteredComponent newComponent = componentName != null ? component.withFactory(container -> {
                try {
                    ComponentTrace.beginSection(componentName);
                    return component.getFactory().create(container);
                } finally {
                    ComponentTrace.endSection();
                }
            }) : component;
            result.add(newComponent);
        }
        return result;
    }
}
