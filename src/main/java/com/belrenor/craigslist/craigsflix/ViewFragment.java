/*
 * Base for result screens; the host activity pushes each new MapObject through update.
 */
package com.belrenor.craigslist.craigsflix;

import android.support.v4.app.Fragment;

public abstract class ViewFragment extends Fragment
{
    abstract void update(MapObject map);
}
