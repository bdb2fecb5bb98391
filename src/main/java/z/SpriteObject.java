package z;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteObject {

    /*
    Procesa la estructura de información de los impact sprites
    Permite calcular el frame a ejecutar según la información temporal, y la situación inicial y parada automática
    Facilita gráficar el Sprite indicado y realiza el clipping y el translación en el plano x-y
     */
    
    
    private static final short IZ_HEAD_W = 5;
    private static final short IZ_HEAD_H = 5;

    private static final short IZ_ARM_W = 9;
    private static final short IZ_ARM_H = 12;

    private static final short IZ_TRUNK_W = 9;
    private static final short IZ_TRUNK_H = 11;

    private static final short IZ_LEG_W = 6;
    private static final short IZ_LEG_H = 23;

    //SPRITES:
    //Estructura: {SpritePosXinImageSet, SpritePosYInImageSet, SpriteWidth, SpriteHeight}
    short sprites[][];

    //FRAMES: Son los frames con duracion propia y los sprites que componen.
    //Estructura: {SpriteIndex, despX, despY, frameTime (en miliseconds)}
    short frames[][];
    
    //Estructura: {inicio, fin} te indica el desplazamiento de inicio y fin  (en miliseconds)
    long frameTimings[][]; 
    
    Image imageSet;

    /*
    Guardo el frame actual para no arrancar de 0 a hacer el calculo
    para arrancar de "los últimos frame conocidos" solo si se actualiza para atrás recalculo desde 0
     */
    short actualFrameIndex = 0;

    //desplazamiento en x-y que se suma a todo lo que se grafica
    short despX, despY;

    /*
    Se guarda el tiempo total de animación para no recalcularlo por cada vuelta
     */
    long animationLength = 0;


    /*
    Tiempo de inicio de la animación
     */
    long startingTime;

    /*
    Si es false - la animación termina después del último frame.
    Si el continuous es true - se vuelve dar la vuelta hasta el infinito.
     */
    boolean continuous;

    /**
     * sprites and frames stay null until one of the init methods runs, so one must be called
     * before drawing.
     */
    public SpriteObject(Image anImage) {
        imageSet = anImage;
    }

    /*
    Calcula los timings inicial y final de cada frame y la duración total de la animación
     */
    private void initFrameTimings() {
        // Each frame covers [previous end, previous end + its time]. Six 100 ms frames give
        // {0,100},{100,200}…{500,600} and animationLength 600. getActualFrameIndex reads this
        // table, so it must be rebuilt whenever frames changes.
        frameTimings = new long[frames.length][];
        long initTime = 0;
        long finalTime = 0;
        for (int i = 0; i < frames.length; i++) {
            initTime = finalTime;
            finalTime = initTime + frames[i][3];

            long[] timing = {initTime, finalTime};
            frameTimings[i] = timing;
        }
        animationLength = finalTime; //Seteamos la duracion total de la animacion
    }

    /*
    Grafica el estado del sprite con lo que el modulo interno de timing calcule. Si esta configurado en continuous cuando vuelva al frame[0] lo considera el frame  cero
     */
    public final boolean draw(Graphics g, long time) {
        // Returns false once a non-continuous animation has finished, because the index is then
        // -1.
        final int frameId = getActualFrameIndex(time);
        return drawSpecifiedFrame(g, frameId);
    }

    /**
     * Any id outside the frame table, including -1, draws nothing and returns false.
     */
    public final boolean drawSpecifiedFrame(Graphics g, int frameId) {
        if (frameId >= 0 && frameId < frames.length) {
            int spriteId = frames[frameId][0];

            // clipRect only intersects the current clip and nothing here restores it. Callers must
            // reset the clip before drawing anything else with the same Graphics.
            g.clipRect(frames[frameId][1] + despX, frames[frameId][2] + despY, sprites[spriteId][2], sprites[spriteId][3]);

            // Shifting the whole sheet by the sprite's sheet position puts that sprite's top-left
            // corner at the frame position plus despX/despY. The clip set just above hides the
            // rest of the sheet. An anchor of 0 is treated by MIDP as TOP|LEFT.
            g.drawImage(imageSet, frames[frameId][1] - sprites[spriteId][0] + despX, frames[frameId][2] - sprites[spriteId][1] + despY, 0);
            return true;
        } else {
            return false;
        }
    }

    public final boolean drawSpecifiedSprite(Graphics g, int spriteId) {
        if (spriteId >= 0 && spriteId < sprites.length) {
            // Frame offsets are not applied here; the sprite's top-left goes at despX/despY.
            g.clipRect(despX, despY, sprites[spriteId][2], sprites[spriteId][3]);

            g.drawImage(imageSet, -sprites[spriteId][0] + despX, -sprites[spriteId][1] + despY, 0);
            return true;
        } else {
            return false;
        }
    }

    public final int getActualFrameIndex(long time) {

        long t = time - startingTime;
        // The comparison is strict, so t equal to animationLength still maps to the last frame.
        // Example with the blades (150 ms): t=170 becomes 20, which is frame 0.
        if (t > animationLength) { //Si se paso del tiempo total se soluciona con el modulo o diciendo que pare
            if (!continuous) {
                return -1;
            } else {
                t = t % animationLength;
            }
        }

        // A time before startingTime also lands here and resolves to frame 0.
        if (t < frameTimings[actualFrameIndex][0]) {
            actualFrameIndex = 0; //si el tiempo volvió atrás se recalcula desde el primer frame
        }

        // A frame ends inclusively. With 100 ms frames, t=100 is still frame 0 and t=101 is frame
        // 1.
        while (t > frameTimings[actualFrameIndex][1]) {
            actualFrameIndex++;
            // Because t never exceeds animationLength, which equals the last frame's end, this
            // only stops a run past the table.
            if (actualFrameIndex >= frameTimings.length) {
                return -1;
            }
        }
        return actualFrameIndex;



    }

    /**
     * Every frame offset equals its sprite's sheet position, so each zone appears where it sits in
     * the sheet, moved by the given offset.
     */
    public final void initImpactZonesSprites(short xOffset, short yOffset) {
        despX = xOffset;
        despY = yOffset;
        continuous = false;
        short spritesTmp[][] = {//Estructura: {SpritePosXinImageSet, SpritePosYInImageSet, SpriteWidth, SpriteHeight}
            {9, 6, IZ_TRUNK_W, IZ_TRUNK_H}, //Tronco
            {11, 0, IZ_HEAD_W, IZ_HEAD_H}, //Cabeza
            {0, 7, IZ_ARM_W, IZ_ARM_H}, //Golpe Derecho
            {18, 7, IZ_ARM_W, IZ_ARM_H}, //Golpe Izquierdo
            {8, 18, IZ_LEG_W, IZ_LEG_H}, //Pierna Derecha
            {13, 18, IZ_LEG_W, IZ_LEG_H}}; //Pierna Izquierda
        //Estructura: {SpriteIndex, despX, despY, frameTime (en miliseconds)}
        short framesTmp[][] = {{0, 9, 6, 100},
            {1, 11, 0, 100},
            {2, 0, 7, 100},
            {3, 18, 7, 100},
            {4, 8, 18, 100},
            {5, 13, 18, 100}};

        sprites = spritesTmp;
        frames = framesTmp;

        initFrameTimings();
    }

    public final void initSparkSprites() {
        despX = 0;
        despY = 0;

        continuous = false;

        //Estructura: {SpritePosXinImageSet, SpritePosYInImageSet, SpriteWidth, SpriteHeight}
        short spritesTmp[][] = {{0, 0, 10, 10},     //Spark 1
            {10, 0, 10, 10},    //Spark 2
            {20, 0, 10, 10},};  //Spark 3
        //Estructura: {SpriteIndex, despX, despY, frameTime (en miliseconds)}
        short framesTmp[][] = {{0, -5, -5, 75},
            {1, -5, -5, 75},
            {2, -5, -5, 75}};

        sprites = spritesTmp;
        frames = framesTmp;

        initFrameTimings();
    }

    public final void initGrades() {
        despX = 0;
        despY = 0;

        continuous = false;

        //Estructura: {SpritePosXinImageSet, SpritePosYInImageSet, SpriteWidth, SpriteHeight}
        short spritesTmp[][] = {{0, 0, 15, 19}, //Grade E
            {15, 0, 18, 19}, //Grade D
            {33, 0, 17, 19}, // Grade C
            {49, 0, 17, 19}, // Grade B
            {66, 0, 17, 19}, // Grade A
        };

        //Estructura: {SpriteIndex, despX, despY, frameTime (en miliseconds)}
        short framesTmp[][] = {{0, 0, 0, 100},
            {1, 0, 0, 100},
            {2, 0, 0, 100},
            {3, 0, 0, 100},
            {4, 0, 0, 100}};

        sprites = spritesTmp;
        frames = framesTmp;

        initFrameTimings();
    }

    public final void initBulletsSprites() {
        despX = 0;
        despY = 0;

        continuous = false;

        //Estructura: {SpritePosXinImageSet, SpritePosYInImageSet, SpriteWidth, SpriteHeight}
        short spritesTmp[][] = {{5, 16, 26, 5}, //Bala Izquierda
            {21, 0, 19, 11}, //Bala Derecha       
            {0, 0, 5, 19}, //Bala UpDown
            {5, 0, 16, 16}, // Explosion 1
            {21, 11, 19, 5}, // Explosion 2

        };

        //Estructura: {SpriteIndex, despX, despY, frameTime (en miliseconds)}
        short framesTmp[][] = {{0, 146, 167, 50},
            {1, 146, 158, 50},
            {2, 147, 146, 50},
            {3, 138, 147, 50},
            {4, 133, 168, 50},
            {3, 133, 181, 50}};

        sprites = spritesTmp;
        frames = framesTmp;

        initFrameTimings();
    }

    public final void initHelicopterBlades() {
        despX = 0;
        despY = 0;

        // This animation loops forever; three 50 ms frames repeat every 150 ms.
        continuous = true;

        //Estructura: {SpritePosXinImageSet, SpritePosYInImageSet, SpriteWidth, SpriteHeight}
        short spritesTmp[][] = {{0, 0, 90, 51}, //Helicpter Blades 1
            {0, 51, 90, 47}, //Helicpter Blades 2
            {0, 98, 90, 41}, //Helicpter Blades 3
        };

        //Estructura: {SpriteIndex, despX, despY, frameTime (en miliseconds)}
        short framesTmp[][] = {{0, -6, -27, 50}, //Frame con helisses salidas 1
            {1, -4, -26, 50}, //Frame con helisses salidos 2
            {2, -6, -23, 50}, //Frame con helisses salidas 3
        };

        sprites = spritesTmp;
        frames = framesTmp;

        initFrameTimings();
    }

    public final void initCityDistrict() {
        despX = 0;
        despY = 0;

        continuous = true;

        //Estructura: {SpritePosXinImageSet, SpritePosYInImageSet, SpriteWidth, SpriteHeight}
        short spritesTmp[][] = {{0, 0, 42, 25},
            {42, 0, 42, 25},
            {0, 25, 43, 55},
            {43, 25, 36, 47},
        };

        //Estructura: {SpriteIndex, despX, despY, frameTime (en miliseconds)}
        short framesTmp[][] = {{0, 32, 33, 50},
            {1, 84, 36, 50},
            {2, 49, 67, 50},
            {3, 114, 73, 50},};

        sprites = spritesTmp;
        frames = framesTmp;

        initFrameTimings();
    }
    
}
