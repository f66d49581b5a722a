/*
 * ActiveAndroid model stored in the Plans table. Each public field maps to a named column, so
 * changing a column name changes the stored schema.
 */
package cn.norvatix.zoutour.model.trip;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table( name = "Plans" )
public class TripPlanItem extends Model {
    @Column( name = "Label" )
    public String mLabel;
    @Column( name = "Url" )
    public String mUrl;
    @Column( name = "uid" )
    public String mUid;
    @Column( name = "Title")
    public String mTitle;
    @Column( name = "Time")
    public String mTime;
}
