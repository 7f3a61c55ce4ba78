/*
 * Extends b so that its a() override calls the held SavedViewHolder's openStatus with that
 * holder's current adapter position.
 */
package app.status.adapter;

import c.d.b.a.a.b;

public class AdCloseListener extends b
{
    public final SavedImageAdapter.SavedViewHolder holder;

    public AdCloseListener(SavedImageAdapter.SavedViewHolder viewHolder)
    {
        holder = viewHolder;
    }

    @Override
    public void a()
    {
        holder.openStatus(holder.getAdapterPosition());
    }
}
