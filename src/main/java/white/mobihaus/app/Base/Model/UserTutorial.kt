/*
 * Stores an id and four boolean step flags for one tutorial record, plus its table and column name
 * strings.
 */
package white.mobihaus.app.Base.Model

import java.io.Serializable

class UserTutorial : Serializable {

    /**
     * The fields start at id 0 with every step false rather than null, so the empty constructor
     * gives a complete record with no step set.
     */
    var id: Long? = 0
    var step1: Boolean? = false
    var step2: Boolean? = false
    var step3: Boolean? = false
    var step4: Boolean? = false

    constructor() {
    }

    constructor(id: Long, step1: Boolean, step2: Boolean, step3: Boolean, step4: Boolean) {
        this.id = id
        this.step1 = step1
        this.step2 = step2
        this.step3 = step3
        this.step4 = step4
    }


    /**
     * Outside code can read these names, but only the companion can reassign them.
     */
    companion object {
        var TABLE_NAME: String = "USER_TUTORIAL"
            private set
        var COLUMN_ID: String = "id"
            private set
        var COLUMN_STEP1: String = "step1"
            private set
        var COLUMN_STEP2: String = "step2"
            private set
        var COLUMN_STEP3: String = "step3"
            private set
        var COLUMN_STEP4: String = "step4"
            private set
    }
}
