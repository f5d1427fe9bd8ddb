/*
 * Maps a load type to a loader: 1 gives a space partner loader and 2 gives a list loader. Any
 * other type leaves the loader null. The extra arguments are accepted but not used.
 */
package com.galvonex.contact.commperson.persondatas;

public class PersonDataLoaderFactory {

    private PersonDataLoader loader = null;

    private PersonDataLoaderFactory() {
    }


    /**
     * @param loadType 加载类型
     * @param obj      可以传入任意参数
     */
    public PersonDataLoaderFactory(int loadType, Object... obj) {
        switch (loadType) {
            case 1:
                loader = new SpacePersonDataLoader();
                break;
            case 2:
                loader = new ListPersonDataLoader();
                break;
            default:
                break;
        }
    }

    public PersonDataLoader getLoader() {
        return loader;
    }
}
