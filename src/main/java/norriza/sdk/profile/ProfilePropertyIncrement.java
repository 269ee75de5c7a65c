/*
 * Collects numeric offsets for one profile, keyed by property name, and sends them through the
 * base editor under the "profile/increase" path when committed. Putting a name a second time adds
 * the new offset to the value already held instead of replacing it, so one summed entry is sent
 * for each name.
 */
package norriza.sdk.profile;

import norriza.sdk.callback.DefaultCallback;

public class ProfilePropertyIncrement  extends ProfilePropertyEditorBase
{
    public ProfilePropertyIncrement(String profileId)
    {
        // The request path is fixed here. Callers supply only the profile id.
        super(profileId,"profile/increase");
    }

    public ProfilePropertyIncrement putProperty(String propertyName, int offset)
    {
        // The held value is read at this overload's width, so an earlier 1.5 read here becomes 1.
        // For example, putting 3 and then 4 for "score" stores 7.
        if (this.properties.get(propertyName)!=null)
        {
            int currentValue = this.properties.getPropertyNumber(propertyName).intValue();
            offset+=currentValue;
        }

        this.properties.putProperty(propertyName, offset);
        return this;
    }

    public ProfilePropertyIncrement putProperty(String propertyName, long offset)
    {
        if (this.properties.get(propertyName)!=null)
        {
            long currentValue = this.properties.getPropertyNumber(propertyName).longValue();
            offset+=currentValue;
        }
        this.properties.putProperty(propertyName, offset);
        return this;
    }

    public ProfilePropertyIncrement putProperty(String propertyName, float offset)
    {
        if (this.properties.get(propertyName)!=null)
        {
            // A held double is cut to float precision before the sum.
            float currentValue = this.properties.getPropertyNumber(propertyName).floatValue();
            offset+=currentValue;
        }
        this.properties.putProperty(propertyName, offset);
        return this;
    }

    public ProfilePropertyIncrement putProperty(String propertyName, double offset)
    {
        if (this.properties.get(propertyName)!=null)
        {
            double currentValue = this.properties.getPropertyNumber(propertyName).doubleValue();
            offset+=currentValue;
        }
        this.properties.putProperty(propertyName, offset);
        return this;
    }

    public void commit()
    {
        super.commit();
    }

    /**
     * The callback goes to the base commit unchanged.
     */
    public void commit(DefaultCallback callback)
    {
        super.commit(callback);
    }
}
