import javax.microedition.lcdui.Graphics;

public final class Racer
{

    public Game game;
	public long delay = 0;


	public long lateralOffset;
	
	// position is the car's world-space point, heading the unit direction
	// of the current lane and side the vector derived from it.  heading
	// and side are recomputed by updateHeading() on every lane change.
	public Vector2 position;
	public Vector2 heading;
	public Vector2 side;
    public int lane;
    public int segment;
	public long speed;
	public long maxSpeed;
	public long minSpeed;
	// Heading tolerance for the checks in shiftLaneUp()/shiftLaneDown().
	public long tolerance = FixedMath.parse("0.4");
    public int rank;
	public boolean accelerating = false;
	public boolean braking = false;

	public String label = "Player";
	
	public int counter = 0;

	// Four corner points; start() derives a normal and an offset for
	// each of the three edges between them.
	public final long[][] trackCorners = {
		{ FixedMath.fromInt(-60), FixedMath.fromInt(312) },
		{ FixedMath.fromInt(-58), FixedMath.fromInt(239) },
		{ FixedMath.fromInt(300), FixedMath.fromInt(214) },
		{ FixedMath.fromInt(304), FixedMath.fromInt(304) }
	};

	// Unit normals of the three edges between the corners.
	public Vector2[] segmentNormals;
    // Offset of each edge line along its normal.
    public long[] segmentOffsets = new long[3];


	// Lateral margins kept from the walls of a segment.
	public static final long wallMargin = FixedMath.parse("0.33");
	public static final long innerMargin = FixedMath.parse("0.15");
	public static final long outerMargin = FixedMath.parse("0.3");

	// Distances within which an opponent counts as overlapping the
	// player and gets pushed aside by move().
	public static final long carGap = FixedMath.parse("3.6");
	public static final long carGapY = FixedMath.parse("4.6");

	// Threshold for the side vector against the segment direction when
	// deciding whether a wall contact changes the lane.
	public static final long steerThreshold = FixedMath.parse("0.2");

	// Lowest value reduceMaxSpeed() may lower maxSpeed to.
	public static final long maxSpeedFloor = FixedMath.parse("1.8");

	public Vector2 scratch = new Vector2();
	public int movedRight;
	public int movedLeft;
	public int rightClamped;
	public int leftClamped;
	public long accel = FixedMath.parse("0.5");
	public final long fastThreshold = FixedMath.parse("0.8");
	public long pushAmount;
	public long boostFactor = FixedMath.parse("1.0");
	public long decay = FixedMath.parse("0.001");
	// Frames left to show the lap-time box.
	public int messageTimer = 0;
	// Player lap tracking.
	public int lapsDone = 0;
	/**
	 * Starts at the largest int, so the first timed lap always replaces it.
	 */
	public long bestLap = Integer.MAX_VALUE;
	public long lastLap = 0;
	// Set by update() when the player completes the race in a championship.
	public boolean raceOver = false;
	public long totalTime = 0;
	// 1 while the player is on segment 1 after the first lap; added to
	// lapsDone when comparing against the opponents.
	public int lapBonus = 0;

	public static final long timeScale = FixedMath.fromInt(10);
	public static final long trackWidth = FixedMath.fromInt(5);

	public static final long slip = FixedMath.parse("0.5");

    // Column of the frame strips drawn by draw().
    public int spriteIndex = 3;
    // Cycles 0..2 while the car is moving.
    public int animFrame = 0;

    // HUD suffix and prefix built from the localized strings.
    public static String speedUnit;
    public static String lapLabel;

	// Reused buffer for assembling HUD text.
	public static StringBuffer textBuffer = new StringBuffer(32);
	public static String text;
	
    public Racer(Game game) 
    {
		this.game = game;
		speedUnit = new StringBuffer(" ").append(game.config.localizer.translate("mph")).toString();
		lapLabel = new StringBuffer(game.config.localizer.translate("Lap")).append(" ").toString();
		lane = 0;
		heading = new Vector2();
		position = new Vector2();
		side = new Vector2();
		delay = 0;
		speed = 0;
		maxSpeed = FixedMath.parse("2.18");
		minSpeed = FixedMath.parse("0.5");
	}

	// Recompute heading and side from the current lane.
	public final void updateHeading(){
		heading.x = LaneDirection.x(lane);
		heading.y = LaneDirection.y(lane);
		heading.perpendicular(side);
	}

	public final void start(TrackSegment track, int lane){
		// Start on the segment origin, moved half the half-width sideways.
		position.copy(track.origin);
		// halfWidth>>1 halves the fixed-point half-width, so the car starts a quarter of the width
		// left of the origin.
		position.addScaled(track.lateral, -(track.halfWidth>>1));
		this.lane = lane;
		updateHeading();

		segmentNormals = new Vector2[3];
		for (int i = 0; i < 3; i++)
		{
		    segmentNormals[i] = new Vector2();
		    // The edge normal is (dy, -dx) of the edge vector. The offset n·corner makes every
		    // point p on the edge satisfy n·p = offset.
		    segmentNormals[i].set(trackCorners[i + 1][1] - trackCorners[i][1], -(trackCorners[i + 1][0] - trackCorners[i][0]));
		    segmentNormals[i].normalize();
		    segmentOffsets[i] = FixedMath.mul(segmentNormals[i].x, trackCorners[i][0]) + FixedMath.mul(segmentNormals[i].y, trackCorners[i][1]);
		}
	}
	
	// Per-tick speed integration, then movement.
	public final void updateSpeed(){
		if (accelerating)
		{
		    speed += FixedMath.parse("0.06");
		    if (speed > maxSpeed)
		    {
		  	speed = maxSpeed;
		    }
		    braking = false;
		}
		if (braking)
		{
		    speed -= FixedMath.parse("0.091");
		    if (speed < 0)
		    {
		  	speed = 0;
		    }
		}
		move();
	}
	
	// Lowers the top speed after a lane change against a wall.
	public final void reduceMaxSpeed(){
	    maxSpeed -= game.config.maxSpeedPenalty;
	    if (speed > maxSpeed)
	    {
		speed = maxSpeed;
	    }
		// Applied after the speed clamp, so raising maxSpeed back to maxSpeedFloor never leaves speed
		// above it.
		if (maxSpeed < maxSpeedFloor)
		{
				//maxSpeed is kept at a minimum so that the car can still reach the next finish line
				maxSpeed = maxSpeedFloor;
		}
	}

	// Keeps the car inside the previous segment's walls after the segment
	// has been advanced; a wall contact may change the lane.
	public final void clampToTrack()
	{
		int segment;
		// Walls are checked against the segment before this.segment, since update() advances the
		// segment once the car passes its origin. Segment 0 wraps to the last segment.
		if ((segment = this.segment - 1)<0)
		{
			segment = segment + game.track.segments.length;
		}
		TrackSegment track = game.track.segments[segment];
		scratch.setDifference(this.position, track.origin);
		long sideOffset = scratch.dot(track.lateral);
		this.lateralOffset = sideOffset;
		// The free band runs from -halfWidth + innerMargin up to halfWidth - wallMargin. Outside
		// it the car slows and is pushed back.
		if(sideOffset > track.halfWidth - wallMargin || sideOffset < (-track.halfWidth) + innerMargin){
			if(speed > minSpeed)
			{
				speed -= FixedMath.parse("0.15");
			}
			if(speed < 0)
			{
				speed = 0;
			}
			if(sideOffset < (-track.halfWidth + innerMargin)){
				// push the car off the inner wall
				this.position.addScaled(track.lateral, -(sideOffset + track.halfWidth - innerMargin));
				if(track.lateral.dot(this.heading) >= 0)
				{
					this.position.addScaled(this.heading, this.speed);
					return;
				}
				if(track.forward.dot(this.side) > steerThreshold)
				{
					this.lane--;
					this.updateHeading();
					if(movedLeft == 0){
						reduceMaxSpeed();
					}
					movedLeft = 1;
				} else {
					movedLeft = 0;
				}
				this.position.addScaled(track.forward, this.speed);
				return;
			}
			// push the car off the outer wall
			this.position.addScaled(track.lateral, track.halfWidth - sideOffset - outerMargin);
			if(track.lateral.dot(this.heading) >= 0L)
			{
				if(track.forward.dot(this.side) < steerThreshold)
				{
					this.lane++;
					this.updateHeading();
					if(movedRight == 0){
						reduceMaxSpeed();
					}
					if(game.effectsEnabled){
						game.effects.trigger();
					}
					movedRight = 1;
					return;
				}
				movedRight = 0;
			}
		}
	}
	
	// Moves the car along its heading, handles wall contacts, pushes
	// overlapping opponents aside and recomputes the player's rank.
    public final void move()
	{
	movedRight = 0;
	movedLeft = 0;
		leftClamped = 1;
		rightClamped = 1;
    int segment;
    if ((segment = this.segment - 1)<0)
    {
		segment = segment + game.track.segments.length;
    }
	TrackSegment track = game.track.segments[segment];
	scratch.setDifference(this.position, track.origin);
    // lateral position of the car within the segment
    long sideOffset = scratch.dot(track.lateral);
    this.lateralOffset = sideOffset;
    if(sideOffset <= track.halfWidth - wallMargin && sideOffset >= (-track.halfWidth) + innerMargin){
        this.position.addScaled(this.heading, this.speed);
    } else {
        if(speed > minSpeed)
        {
            //wall penalty
            speed -= FixedMath.parse("0.10");
        }
        if(speed < 0)
        {
           //speed can never be negative    
            speed = 0;
        }
        if(sideOffset < (-track.halfWidth + innerMargin)){
			//push the car off the inner wall
            this.position.addScaled(track.lateral, -(sideOffset + track.halfWidth - innerMargin));
            // Hitting the inner wall while heading outward keeps the heading. Only an inward
            // heading can turn into a lane change.
            if(track.lateral.dot(this.heading) >= 0)
            {
                this.position.addScaled(this.heading, this.speed);
            }
            else
            {
            	if(track.forward.dot(this.side) > steerThreshold)
            	{
			    this.lane--;
			    this.updateHeading();
			    movedLeft = 1;
			    if(sideOffset < -track.halfWidth)
			    {
			    	leftClamped = 0;
			    }
			    else
			    {
			    	leftClamped = 1;
			    }
            	} else {
            	movedLeft = 0;
            	}
            	this.position.addScaled(track.forward, this.speed);
            }
		} else {
			//push the car off the outer wall
            this.position.addScaled(track.lateral, track.halfWidth - sideOffset - outerMargin);
            // Hitting the outer wall while heading inward keeps the heading.
            if(track.lateral.dot(this.heading) <= 0L)
            {
                this.position.addScaled(this.heading, this.speed);
            }
            else
            {
            	if(track.forward.dot(this.side) < steerThreshold)
            	{
			    this.lane++;
			    this.updateHeading();
			    movedRight = 1;
			    if(sideOffset > track.halfWidth)
			    {
			    	rightClamped = 0;
			    }
			    else
			    {
			    	rightClamped = 1;
			    }
            	}
            	else
            	{
                	movedRight = 0;
            	}
                this.position.addScaled(track.forward, this.speed);
            }
        }
    }
			
    long forwardOffset = this.scratch.dot(track.forward);
	
    // rank is reset and counted only while the race runs. After the finish the last value stays on
    // the HUD.
    if (!(game.raceFinished)) 	
    {
	if(!(raceOver))
	{
	rank = 1;   
	} 
    }
    //rank is raised by one for every opponent ahead of the player
	int i = 0;
    while (i < 9)    // 9 opponents
    { 
        Opponent opponent = game.track.opponents[i];
        // This is an overlap box on the same segment: |lateral difference| < 3.6 and |forward
        // difference| < 4.6.
        if(opponent.segment==segment && opponent.trackPos.lateral<(sideOffset+carGap) && opponent.trackPos.lateral>(sideOffset-carGap) && opponent.trackPos.forward < (forwardOffset +carGapY) && opponent.trackPos.forward >(forwardOffset -carGapY))
        {
            // Only an opponent more than carGapY/2 (2.3) behind the player is pushed. It is placed
            // carGap to the side it already leans to.
            if(opponent.trackPos.forward+(carGapY>>1) < forwardOffset)
            {
            	if(opponent.trackPos.lateral>sideOffset)
                {
                    // Deflect the opponent to the player's right.
        		opponent.trackPos.lateral =sideOffset+carGap;
                	// A push past trackWidth - carGap (1.4) mirrors the opponent to the other
                	// side. With sideOffset 0 it lands at 3.6, which becomes -3.6.
                	if(opponent.trackPos.lateral>trackWidth-carGap)
                	{
                    	opponent.trackPos.lateral = -opponent.trackPos.lateral;
                	}
                }
                else
                {
                    // Deflect the opponent to the player's left.
        		opponent.trackPos.lateral = sideOffset-carGap;
                	if(opponent.trackPos.lateral<-trackWidth+carGap)
                	{
                    	opponent.trackPos.lateral = -opponent.trackPos.lateral;
                	}
                }
            }
       }
    
		if(!game.raceFinished && !raceOver && !opponent.inactive)
		{
           	// Laps are compared with lapBonus added on both sides. After that comes the segment
           	// index, then forward distance within the same segment.
           	if(opponent.laps+opponent.lapBonus > lapsDone+lapBonus)
           	{
           		rank+=1;
           	}
           	else if(opponent.laps+opponent.lapBonus == lapsDone+lapBonus)
           	{
               	if(opponent.segment > segment)
               	{
                   	rank+=1;
               	}
               	else if(opponent.segment == segment && opponent.trackPos.forward > forwardOffset)
               	{
	                rank+=1;
                }
           	}
		}
		i++;
    }
	}
   
    // Moves the car towards higher lanes; returns the number of lanes moved.
    public final int shiftLaneUp()
    {
	// Refused while the last move() turned the car left off a wall.
	if (1==movedLeft)
	{
	    return 0;
	}
    int segment;
    if ((segment = this.segment - 1)<0)
    {
		segment = segment + game.track.segments.length;
    }
	TrackSegment track = game.track.segments[segment];
	// Refused when the heading points more than tolerance against lateral.
	if(this.heading.dot(track.lateral) < (-tolerance))
	{
	    return 0;
	}

	// the faster the car relative to its top speed, the more lanes it moves
    int lanes = (int) FixedMath.toInt(FixedMath.mul(FixedMath.fromInt(3L),FixedMath.div(this.speed,this.maxSpeed )));

    if(speed>0)
      lanes++;
    
    // above the threshold the car is also pushed sideways and slowed slightly
    if(speed>fastThreshold)
    {
      // Only the speed above 0.8 counts. At speed 2.0 the excess is 1.2: the car slides
      // 1.2·pushScale, and speed drops by 1.2·0.001.
      pushAmount = FixedMath.mul(speed-fastThreshold,game.config.pushScale);
      position.addScaled(track.lateral, pushAmount);
      lanes += (int) FixedMath.toInt(FixedMath.mul(speed-fastThreshold,boostFactor));
      speed -= FixedMath.mul(speed-fastThreshold,decay);
    }

		lane = lane + lanes;
		updateHeading();
		return lanes;
	}

	// Moves the car towards lower lanes; returns the number of lanes moved.
	public final int shiftLaneDown()
	{
		if (1 == movedRight)
		{
		    return 0;
		}
	
		int segment;
		if ((segment = this.segment - 1)<0)
		{
			segment = segment + game.track.segments.length;
		}
		TrackSegment track = game.track.segments[segment];
	
		if(this.heading.dot(track.lateral) > tolerance)
		{
		    return 0;
		}

	    int lanes = (int) FixedMath.toInt(FixedMath.mul(FixedMath.fromInt(3L),FixedMath.div(this.speed,this.maxSpeed)));
		
		if(speed>0)
		{
		  lanes++;
		}    

		if(speed>fastThreshold)
	    	{
		      pushAmount = FixedMath.mul(speed-fastThreshold,game.config.pushScale);
		      position.addScaled(track.lateral, -pushAmount);
		      lanes += (int) FixedMath.toInt(FixedMath.mul(speed-fastThreshold,boostFactor));
		      speed -= FixedMath.mul(speed-fastThreshold,decay);
	    	}
			lane = lane - lanes;
			updateHeading();
			return lanes;
		}

	// Time of the current lap in milliseconds, without paused time.
	public final long lapTime()
	{
		return System.currentTimeMillis() - game.lapStartTime - game.pausedTime;
    }

	// Per-tick update: speed and movement, segment advance, lap counting
	// and race completion.
	public final void update(){
		updateSpeed();
	
		// With a fixed-point tick of 2 and lateralOffset 0, this is 2·5/10 - 0.5 = 0.5. Driving
		// nearer the +lateral side lowers it.
		delay = -slip + FixedMath.div(FixedMath.mul(Clock.current - Clock.last,trackWidth - this.lateralOffset),timeScale);
		Vector2 offset = new Vector2();
		TrackSegment track = game.track.segments[segment];
		offset.setDifference(this.position, track.origin);
		long forwardOffset = offset.dot(track.forward);
		TrackSegment next;
		// Several segments can be crossed in one tick. The loop stops once the car is behind the
		// current segment's origin.
		while (forwardOffset>0)
		{
			segment++;
			if(segment>=game.track.segments.length)
			{
				segment-= game.track.segments.length;
			}
			// lapBonus is 1 only while on segment 1 after the first crossing, so rank comparisons
			// treat the car as already past segment 2.
			if(lapsDone > 0 && segment == 1)
			{
		    lapBonus = 1;
			}
			else
			{
		    lapBonus = 0;
			}
			// segment 2 is the finish line
			if(segment==2)
			{
		    lapsDone++;
		    // The first crossing only starts the race. Lap times, the total time and the lap clock
		    // reset begin with the second crossing.
		    if(1<lapsDone)
		    	{
		    	if(bestLap > lapTime())
		    	{
		    		bestLap = lapTime();
		    	}
		    	//total race time is the sum of the lap times
		    	totalTime += lapTime();
				// lapsDone 4 means three timed laps after the start crossing.
				if(lapsDone>3)   // 3 laps
				 {
					// A negative finishTime means unset, so only the first time written is kept.
					if(game.track.finishTime < 0)
					{
						game.track.finishTime = totalTime;
					}
		    		if(game.mode == Game.SINGLE_RACE)
		    		{
		    			game.raceFinished=true;
		    		}
		    		else if(game.mode == Game.CHAMPIONSHIP){
					raceOver = true;
		    		}
		    	}
		    	
				lastLap = lapTime();
		    	// drawHud() counts this down and shows the box for 51 frames, from 50 to 0.
		    	messageTimer = 50;
		    game.lapStartTime = System.currentTimeMillis();
		    game.pausedTime = 0;
		    	}
			}
		    
			next = game.track.segments[segment];
			offset.setDifference(this.position, next.origin);
			forwardOffset = offset.dot(next.forward);
		}
		if(segment>=game.track.segments.length)
 		{
			segment-= game.track.segments.length;
		}
		clampToTrack();
		
	}
	
	// Draws the cockpit images and the HUD.
	public final void draw(Graphics gr){
		if (speed > 0)
		{
		    animFrame++;
		    if (animFrame > 2) animFrame = 0;
		}
	
		gr.setClip(0, 0, game.screenWidth, game.screenHeight);
        // The cockpit image sits on the bottom edge.
        gr.drawImage(game.cockpit, 0, game.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
	
		gr.setClip(40, 228, 160, 64);
		gr.drawImage(game.wheelFrames,
			40,
			228 - (spriteIndex - (spriteIndex % 3) + animFrame) * 64,
			Graphics.TOP | Graphics.LEFT);
	
		gr.setClip(68, 277, 135, 65);
		gr.drawImage(game.gaugeFrames,
			68 - spriteIndex * 135,
			277,
			Graphics.TOP | Graphics.LEFT);
	
		gr.setClip(0, 0, game.screenWidth, game.screenHeight);
	
		drawHud(gr);
	}
	
	// HUD text: speed, lap, rank, race time and the lap-time box.
	// Each line is drawn black and then red one pixel higher.
	public final void drawHud(Graphics gr){
		// Speed is shown multiplied by 100, so maxSpeed 2.18 reads as 218.
		int shownSpeed = (int)FixedMath.toInt(FixedMath.mul(speed,FixedMath.fromInt(100)));
		gr.setFont(game.hudFont);
		gr.setColor(0, 0, 0);
		textBuffer.setLength(0);
		textBuffer.append(shownSpeed);
		textBuffer.append(speedUnit);
		text = textBuffer.toString();
		gr.drawString(text, 10, 12, Graphics.TOP | Graphics.LEFT);
		gr.setColor(255, 0, 0);
		gr.drawString(text, 10, 11, Graphics.TOP | Graphics.LEFT);
	
		// Lap counter "Lap n/3".
		textBuffer.setLength(0);
		textBuffer.append(lapLabel);
		gr.setColor(0, 0, 0);
			// Before the first crossing the counter shows 1/3, and from lapsDone 3 it stays at
			// 3/3.
			if(lapsDone == 0)
			{
				textBuffer.append("1/");
				textBuffer.append(3);
			}
			else if(lapsDone >= 3)
			{
				textBuffer.append(3);
				textBuffer.append("/");
				textBuffer.append(3);
			}
			else
			{
				textBuffer.append(lapsDone);
				textBuffer.append("/");
				textBuffer.append(3);
			}
		text = textBuffer.toString();
		gr.drawString(text, 10, 33, Graphics.TOP | Graphics.LEFT);
		gr.setColor(255, 0, 0);  
		gr.drawString(text, 10, 32, Graphics.TOP | Graphics.LEFT);
	
		// Rank "n/10".
		textBuffer.setLength(0);
		textBuffer.append(rank);
		textBuffer.append("/");
		// 10 is the player plus the 9 opponents counted in move().
		textBuffer.append(10);
		gr.setColor(0, 0, 0);
		text = textBuffer.toString();
		gr.drawString(text, game.screenWidth-30, 12, Graphics.TOP | Graphics.RIGHT);
		gr.setColor(255, 0, 0);
		gr.drawString(text, game.screenWidth-30, 11, Graphics.TOP | Graphics.RIGHT);
	
		if (game.hudMode <= 2)
		{
		    // race time: finished laps plus the running lap
		    long elapsed = System.currentTimeMillis() - game.lapStartTime - game.pausedTime;
		    gr.setFont(game.smallFont);
		    gr.setColor(0, 0, 0);
		    gr.drawString(Util.formatTime(totalTime + elapsed), 10, 55, Graphics.TOP | Graphics.LEFT);
		}

		// Lap-time box, shown for 50 frames after each completed lap.
		if(messageTimer >= 0  && lapsDone > 1)
		{
			drawLapTimes(gr);
			messageTimer--;
		}
		text = null;
	}

	// Shows the best and the last lap time in a box at the bottom right.
	public final void drawLapTimes(Graphics gr){
		int x = game.screenWidth - 140;
		int y = game.screenHeight - 100;
		gr.setFont(game.smallFont);
		gr.setColor(0, 0, 0);
		gr.fillRoundRect(x, y, 140, 40, 8, 8);
		gr.setColor(90, 202, 53);
		textBuffer.setLength(0);
		textBuffer.append(game.config.localizer.translate("Best Laptime "));
		textBuffer.append(Util.formatTime(bestLap));
		gr.drawString(textBuffer.toString(), x + 5, y + 5, Graphics.TOP | Graphics.LEFT);
		gr.setColor(255, 255, 0);
		textBuffer.setLength(0);
		textBuffer.append(game.config.localizer.translate("Last Laptime "));
		textBuffer.append(Util.formatTime(lastLap));
		gr.drawString(textBuffer.toString(), x + 5, y + 20, Graphics.TOP | Graphics.LEFT);
	}
}
