package ads;

import pool.PoolItem;

/**
 * The revenue of one ad impression, handed to the analytics adapters.
 */
public class AdRevenueInfo extends PoolItem {
    public String eventType;
}
