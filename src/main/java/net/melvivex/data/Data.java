package net.melvivex.data;

public class Data {

    /**
     * Each constant carries a fixed code that is not its declaration order: X_PLUS is 2 and
     * X_MINUS is 1. Pass getValue(), never ordinal().
     */
    public enum CameraDirection {
        ISO_PLUS(0),
        X_PLUS(2),
        X_MINUS(1),
        Y_PLUS(3),
        Y_MINUS(4),
        Z_PLUS(5),
        Z_MINUS(6),
        ISO_MINUS(7);

        private int value;

        CameraDirection(int value) {
            this.value = value;
        }

        public int getValue(){
            return this.value;
        }
    }

    /**
     * Codes here follow declaration order, 0 to 5.
     */
    public enum SectionDirection {
        X_PLUS(0),
        X_MINUS(1),
        Y_PLUS(2),
        Y_MINUS(3),
        Z_PLUS(4),
        Z_MINUS(5);

        private int value;

        private SectionDirection(int value){
            this.value = value;
        }

        public int getValue(){
            return this.value;
        }
    }

    /**
     * Codes have gaps (4, 5, 10 and 11 are absent), so they cannot be used as array indexes or
     * ordinals.
     */
    public enum UIMode {
        UNKNOWN(0),
        NOTE_SURFACE(1),
        NOTE_2D(2),
        NOTE_3D(3),
        MEASURE_POSITION(6),
        MEASURE_DISTANCE(7),
        MEASURE_ANGLE(8),
        WALKTHROUGH(9),
        MEASURE_CIRCLE_RADIUS(12),
        MEASURE_CIRCLE_DIAMETER(13),
        MEASURE_PLANE_PARALLEL_DISTANCE(14);

        private int value;

        private UIMode(int value) {
           this.value = value;
        }

        public int getValue(){
            return this.value;
        }
    }

    public enum NavigationMode {
        FREE(0),
        PAN(1),
        LOCK_Z(2),
        ROTATE_Z(3);

        private int value;

        private NavigationMode(int value){
            this.value = value;
        }

        public int getValue(){
            return this.value;
        }

        /**
         * Maps each mode's own code back to it. Any other number, negative ones included, falls
         * back to FREE.
         */
        public static NavigationMode getValue(int i){
            switch(i){
                case 1: return NavigationMode.PAN;
                case 2: return NavigationMode.LOCK_Z;
                case 3: return NavigationMode.ROTATE_Z;
                default: return NavigationMode.FREE;
            }
        }
    }

    /**
     * Node sets CHECK on every node it builds from an SHNode.
     */
    public enum ModelTreeCheckStatus {
        CHECK,
        UNCHECK,
        HALF
    }

    /**
     * Shares most codes with UIMode, but code 9 means MEASURE_ARC_LENGTH here and WALKTHROUGH in
     * UIMode.
     */
    public enum ReviewTypes {
        UNKNOWN(0),                     // 0 : NONE
        NOTE(1),                        // 1 : 표식
        NOTE2D(2),                      // 2 : 2D_표식
        NOTE3D(3),                      // 3 : 3D_표식
        MEASURE_POSITION(6),            // 6 : 포인트
        MEASURE_DISTANCE(7),            // 7 : 거리
        MEASURE_ANGLE(8),               // 8 : 각도
        MEASURE_ARC_LENGTH(9),          // 9 : 선분길이
        MEASURE_CIRCLE_RADIUS(12),      //12 : 반지름
        MEASURE_CIRCLE_DIAMETER(13),    //13 : 지름
        MEASURE_PLANE_PARALLEL_DISTANCE(14);    //14 : 평면거리

        private int value;

        private ReviewTypes(int value){
            this.value = value;
        }

        public int getValue(){
            return this.value;
        }
    }

    /**
     * ARManager.start copies getValue() into the AR process on every call.
     */
    public enum ARCoreProcessType {
        AVATAR(0),
        DEFAULT(1);

        private int value;

        private ARCoreProcessType(int value){
            this.value = value;
        }

        public int getValue(){
            return this.value;
        }
    }
}
