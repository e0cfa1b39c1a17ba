/*
 * A Processing sketch that shows a title screen and loops a MIDI file until the mouse is released,
 * then runs a three-frame cycle. First it draws random news lines and words into an off-screen 3D
 * buffer, then it copies that buffer into an image, then it shows the image on the window. Each
 * Cube holds small integer offsets and writes six text items per call, all rotated by the shared
 * angle ang. The cubes are rebuilt every 200 frames, and rotation starts to speed up after frame
 * 150.
 */
import arb.soundcipher.SoundCipher;

import ddf.minim.AudioPlayer;
import ddf.minim.Minim;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;
import processing.core.PImage;

public class OSSUAIRE151 extends PApplet {

  //Sonification
  Minim minim;
  AudioPlayer drum;
  float vol;
  SoundCipher sc = new SoundCipher(this);

  //Résultat dans une texture
  PGraphics offScreen;
  PImage img;

  PApplet app = this;
  /**
   * ang is in degrees and goes through radians() in drawCube. Once frame 150 passes, inc grows by
   * 0.1 to 0.6 every frame and ang grows by inc, so rotation keeps speeding up. At an average of
   * 0.35, after 100 frames inc is about 35 degrees per frame.
   */
  float ang, inc;

  //Texte
  PFont police;
  /**
   * The cubes array is sized from limit when it is built, so changing limit later does not resize
   * it.
   */
  int limit = 10;
  /**
   * Filled in setup. drawCube picks random lines from it, so the file needs at least one line.
   */
  String[] TEXTE;
  String[] MOTS = new String[] { "CATASTROPHE", "CAHUZAC", "RECORD", "BIN LADEN", "TERRORISTE", "OBAMAH", 
  "EN UKRAINE", "REDRESSEMENT", "2014", "FUKUSHIMA", "EN SYRIE", "KRASH", "GLOBALIZATION"};
  Cube[] cubes = new Cube[limit];

  /**
   * While true, draw shows only the title. mouseReleased clears it and starts the animation.
   */
  boolean premiere = true;

  public void settings() {
    size(1024, 768, P3D);
  }

  public void setup() {

    size(1024, 768, P3D);
    background(0);
    
    // Same size as the window, so its pixel array lines up index for index with img in the copy
    // loop.
    offScreen = createGraphics(width, height, P3D);
    img = createImage(width, height, ARGB);
    TEXTE = loadStrings("nouvelles.txt");

    // Paints the buffer grey once. drawCube never clears it, so text builds up on top of this
    // grey.
    offScreen.beginDraw();
    offScreen.background(127);
    offScreen.endDraw();
        
    noStroke();
    smooth();
    
    // Starts the MIDI file at tempo 140 unless the score is already playing. draw repeats this
    // check so the music loops.
    if (!sc.score.isPlaying()) {
      sc.playMidiFile("Latin6.mid", 140);
    }

    for (int i = 0; i < cubes.length; i++) {
      // The casts truncate toward zero, so a size value from random(-10, 10) lands in -10..9: -9.7
      // becomes -9. Shifts land in -140..139.
      cubes[i] = new Cube(PApplet.parseInt(random(- 10, 10)), PApplet.parseInt(random(- 10, 10)), PApplet.parseInt(random(- 10, 10)), PApplet.parseInt(random(-140, 140)), PApplet.parseInt(random(-140, 140)), PApplet.parseInt(random(-140, 140)));
    }
  }

  public void draw() {
    if (!premiere) {

      if (!sc.score.isPlaying()) {
        sc.playMidiFile("Latin6.mid", 140);
      }

      // Every 200 frames, fresh cubes with new random offsets replace the old ones.
      if (frameCount%200 == 0) {
        for (int i = 0; i < cubes.length; i++) {
          cubes[i] = new Cube(PApplet.parseInt(random(- 10, 10)), PApplet.parseInt(random(- 10, 10)), PApplet.parseInt(random(- 10, 10)), PApplet.parseInt(random(-140, 140)), PApplet.parseInt(random(-140, 140)), PApplet.parseInt(random(-140, 140)));
        }
      }

      //External Light
      pointLight(231, 232, 133, 65, 60, 100);
      pointLight(200, 40, 60, -65, -60, -150);
      ambientLight(155, 70, 10);

      translate(0, 0, -20);

      // Frame 0 of each cycle only draws into offScreen; nothing new reaches the window until the
      // image is shown two frames later.
      if (frameCount%3 == 0) {

        for (int i = 0; i < cubes.length; i++) {
          cubes[i].drawCube();
        }

      } else if (frameCount%3 == 1 && img != null) {

        // loadPixels must come before reading pixels[], and updatePixels after writing it, or the
        // copy is not seen.
        offScreen.loadPixels();
        img.loadPixels();

        // Copies the off-screen texture into img one pixel at a time; both are width x height, so
        // the indexes line up.
        for (int i = 0; i < offScreen.pixels.length; i++) {
          img.pixels[i] = offScreen.pixels[i];
        }

        img.updatePixels();
        offScreen.updatePixels();

      } else if (frameCount%3 ==2 && img != null) {
        background(12);
        image(img, 0, 0);
      }

      if (frameCount > 150) {

        inc += random(0.1F, 0.6F);
        ang += inc;
      }
    } 
    else {

      // Title screen, redrawn every frame on a black background.
      background(0);
      textSize(48);
      fill(255);
      translate(width/4, height/2, 0);
      noSmooth();
      text("'OSSUAIRE'", 120, height/80);

      if (!sc.score.isPlaying()) {
        sc.playMidiFile("Latin6.mid", 140);
      }
    }
  }

  @Override
  public void stop() {
    // minim and drum are checked for null before they are closed, since nothing here assigns them.
    if (drum != null) {
      drum.close();
    }
    sc.stop();
    if (minim != null) {
      minim.stop();
    }
    super.stop();
  }

  @Override
  public void dispose() {
    // Calls stop() after the parent's dispose so the music and audio objects are released too.
    super.dispose();
    stop();
  }

  public void mouseReleased() {
    premiere = false;
  }


  //CLASSE CUBE

  class Cube {

    int w, h, d;         //Valeurs définissant les sommets
    int shiftX, shiftY, shiftZ;     //Point d'origine

    //Constructeur

    Cube(int w, int h, int d, int shiftX, int shiftY, int shiftZ) {

      this.w = w;
      this.h = h;
      this.d = d;

      this.shiftX = shiftX;
      this.shiftY = shiftY;
      this.shiftZ = shiftZ;
    }

    /**
     * Writes six text items into offScreen, each inside its own push/pop. Each is placed near the
     * window centre at a random depth from -200 to 400 and rotated by ang. The first three come
     * from TEXTE and the last three from MOTS. Position offsets, text size and grey level differ
     * for each item.
     */
    public void drawCube() {

      offScreen.beginDraw();

      offScreen.pushMatrix();

        float depth = random(-200, 400);
        float offsetX = random(-10, 10);
        float offsetY = random(-10, 10);
        offScreen.translate(width/2 + offsetX, height/2 + offsetY, depth);
        offScreen.rotateY(radians(ang));
        offScreen.rotateX(radians(ang));

        offScreen.textSize(random(12, 136));
        offScreen.fill(random(100, 200));
        offScreen.stroke(255);

        // random(n) returns a value in [0, n), so the cast gives an index from 0 to n-1.
        String s = TEXTE[(int)random(TEXTE.length)];
        offScreen.text(s, w + shiftX, h + shiftY, -d/2 + shiftZ);
      offScreen.popMatrix();

      offScreen.pushMatrix();

        depth = random(-200, 400);
        offsetX = random(-50, 50);
        offsetY = random(-10, 10);
        offScreen.translate(width/2 + offsetX, height/2 + offsetY, depth);
        offScreen.rotateY(radians(ang));
        offScreen.rotateX(radians(ang));

        offScreen.stroke(255);
        offScreen.textSize(random(12, 36));
        offScreen.fill(random(110, 240));
        String t = TEXTE[(int)random(TEXTE.length)];
        offScreen.text(t, w + shiftX, h + shiftY, -d/2 + shiftZ);
      offScreen.popMatrix();

      offScreen.pushMatrix();

        depth = random(-200, 400);
        offsetX = random(-80, 80);
        offsetY = random(-80, 80);
        offScreen.translate(width/2 + offsetX, height/2 + offsetY, depth);
        offScreen.rotateY(radians(ang));
        offScreen.rotateX(radians(ang));
        offScreen.rotateZ(radians(ang));

        offScreen.stroke(255);
        offScreen.textSize(random(24, 136));
        offScreen.fill(random(21, 47));
        String u = TEXTE[(int)random(TEXTE.length)];
        offScreen.text(u, w + shiftX, -h/2 + shiftY, -d/2 + shiftZ);
      offScreen.popMatrix();


      offScreen.pushMatrix();

        depth = random(-200, 400);
        offsetX = random(-10, 10);
        offsetY = random(-10, 10);
        offScreen.translate(width/2 + offsetX, height/2 + offsetY, depth);
        offScreen.rotateY(radians(ang));
        offScreen.rotateX(radians(ang));

        offScreen.stroke(255);
        offScreen.textSize(random(24, 48));
        offScreen.fill(random(100, 240));
        String v = MOTS[(int)random(MOTS.length)];
        offScreen.text(v, w + shiftX, h + shiftY, d + shiftZ);
      offScreen.popMatrix();

      offScreen.pushMatrix();

        depth = random(-200, 400);
        offsetX = random(-10, 10);
        offsetY = random(-10, 10);
        offScreen.translate(width/2 + offsetX, height/2 + offsetY, depth);
        offScreen.rotateY(radians(ang));
        offScreen.rotateX(radians(ang));

        offScreen.stroke(255);
        offScreen.textSize(random(24, 72));
        offScreen.fill(random(10, 250));
        // This local w hides the int field w, so the next line needs this.w to reach the field.
        String w = MOTS[(int)random(MOTS.length)];
        offScreen.text(w, -this.w/2 + shiftX, -h/2 + shiftY, d + shiftZ);
      offScreen.popMatrix();

      offScreen.pushMatrix();

        depth = random(-200, 400);
        offsetX = random(-10, 10);
        offsetY = random(-10, 10);
        offScreen.translate(width/2 + offsetX, height/2 + offsetY, depth);
        offScreen.rotateY(radians(ang));
        offScreen.rotateX(radians(ang));

        offScreen.textSize(random(12, 36));
        // This last item is filled black, unlike the grey fills above.
        offScreen.fill(0);
        String x = MOTS[(int)random(MOTS.length)];
        offScreen.text(x, -this.w/2 + shiftX, h + shiftY, -d/2 + shiftZ);
      offScreen.popMatrix();

      // These small rotations come after the last popMatrix, just before endDraw.
      offScreen.rotateY(radians(1));
      offScreen.rotateX(radians(1));
      offScreen.rotateZ(radians(1));

      offScreen.endDraw();
    }

    public void render() {
    }
  }

  public static void main(String args[]) {

    // Starts the sketch in present mode, with the window and stop-button colours set.
    String[] appletArgs = new String[] {  "--present", "--window-color=#666666", "--stop-color=#cccccc", "OSSUAIRE151" };

    if (args != null) {
      // Adds any command-line arguments after the sketch's own, so the sketch name stays in the
      // list.
      PApplet.main(concat(appletArgs, args)); //Cette ligne lance votre sketch tel que défini dans la classe courante
    } 
    else {
      PApplet.main(appletArgs);   //Lance le sketch avec les seuls arguments de appletArgs
    }
  }
}
