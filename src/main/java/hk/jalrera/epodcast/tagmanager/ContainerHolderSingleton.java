package hk.jalrera.epodcast.tagmanager;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Keeps the Tag Manager container holder that the launch screens load, for GTMUtility to read.
 */
public class ContainerHolderSingleton {
    private static ContainerHolder containerHolder;

    private ContainerHolderSingleton() {
    }

    /**
     * Null until setContainerHolder is called; readers must allow for null before the launch
     * screens store a holder.
     */
    public static ContainerHolder getContainerHolder() {
        return containerHolder;
    }

    public static void setContainerHolder(ContainerHolder c) {
        containerHolder = c;
    }
}
