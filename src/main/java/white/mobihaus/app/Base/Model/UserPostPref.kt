/*
 * Holds one saved post preference: the post's id, title, slug, author details, image, permalink,
 * update date, a menu id and a type string, all nullable. A record is built empty, from every
 * field at once, or as a field-by-field copy of another record. The companion supplies the
 * matching table and column name strings.
 */
package white.mobihaus.app.Base.Model

import java.io.Serializable

class UserPostPref : Serializable {

    var pref_id: Long? = null
    var menu_id: Long? = null
    var post_id: Long? = null
    var post_title: String? = null
    var slug: String? = null
    var post_author: String? = null
    var post_author_url: String? = null
    var post_author_img: String? = null
    var last_update_date:String? = null
    var type_pref:String? =null
    var permalink:String? = null
    var post_img: String? = null

    /**
     * Leaves every field null, so callers fill fields afterwards and must handle nulls when
     * reading.
     */
    constructor(){}

    /**
     * Requires a non-null value for every field, though the properties stay nullable and can be
     * cleared later.
     */
    constructor(pref_id: Long, menu_id: Long, post_id: Long, post_title: String, slug: String, post_author: String, post_author_url: String, post_author_img: String, last_update_date: String, type_pref: String, permalink: String, post_img: String) {
        this.pref_id = pref_id
        this.menu_id = menu_id
        this.post_id = post_id
        this.post_title = post_title
        this.slug = slug
        this.post_author = post_author
        this.post_author_url = post_author_url
        this.post_author_img = post_author_img
        this.last_update_date = last_update_date
        this.type_pref = type_pref
        this.permalink = permalink
        this.post_img = post_img
    }


    /**
     * Copies each field's value, so the copy's fields can be reassigned without touching the
     * source, while both still refer to the same String objects.
     */
    constructor(model: UserPostPref){
        this.pref_id = model.pref_id
        this.menu_id = model.menu_id
        this.post_id = model.post_id
        this.post_title = model.post_title
        this.slug = model.slug
        this.post_author = model.post_author
        this.post_author_img = model.post_author_img
        this.post_author_url = model.post_author_url
        this.last_update_date = model.last_update_date
        this.type_pref = model.type_pref
        this.permalink = model.permalink
        this.post_img = model.post_img
    }

    /**
     * The setters are private, so outside code can read these names but only the companion can
     * change them; each column string matches its property name.
     */
    companion object {
        var TABLE_NAME: String = "USER_POST_PREF"
            private set
        var COLUMN_ID: String = "pref_id"
            private set
        var COLUMN_POST_ID: String = "post_id"
            private set
        var COLUMN_POST_TITLE: String = "post_title"
            private set
        var COLUMN_SLUG: String = "slug"
            private set
        var COLUMN_POST_AUTHOR: String = "post_author"
            private set
        var COLUMN_POST_AUTHOR_URL: String = "post_author_url"
            private set
        var COLUMN_POST_AUTHOR_IMG: String = "post_author_img"
            private set
        var COLUMN_LAST_UPDATE_DATE:String = "last_update_date"
            private set
        var COLUMN_MENU_ID:String = "menu_id"
            private set
        var COLUMN_TYPE_PREF:String = "type_pref"
            private set
        var COLUMN_PERMALINK:String = "permalink"
            private set
        var COLUMN_POST_IMG:String = "post_img"
            private set
    }
}
