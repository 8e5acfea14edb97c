/*
 * Lazily creates one PageService from RetrofitCoreClient. RetrofitCoreClient.init must run first,
 * or the first call here throws a RuntimeException from getInstance.
 */
package com.welvenex.fvideo.network;

public class PageServiceHolder
{
    private static volatile PageService service;

    public static PageService getPageService()
    {
        if (service == null)
        {
            synchronized (PageServiceHolder.class)
            {
                if (service == null)
                {
                    service = RetrofitCoreClient.getInstance().create(PageService.class);
                }
            }
        }

        return service;
    }
}
