package com.syvadex.arsconsumerui.roadsideassistance.listener;

import com.syvadex.arsconsumerui.roadsideassistance.model.ProviderListItem;

public interface ProviderListItemOnClickListener {
    void onClick(ProviderListItem providerListItem);
}
